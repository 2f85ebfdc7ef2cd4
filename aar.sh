#!/bin/bash
# aar.sh FRAMEWORK_RES_APK ANDROID_MANIFEST -- run by exec-maven-plugin in the project dir, after
# maven-dependency-plugin copied every AAR to target/aar/<groupId>.<artifactId>.aar
set -e
FW=$1; M=$2; T=target; A=$T/aar
for f in $A/*.aar; do
  d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" classes.jar 'libs/*' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
done
# classes.jar + libs/*.jar of every AAR go to target/classes, which is on the compile and test class path
mkdir -p $T/classes
for j in $A/*/classes.jar $A/*/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
# aapt links against API 29: drop uses of newer android: attributes (lStar, windowSplashScreen*, and the
# manifest's dataExtractionRules) from library res and a copy of the manifest,
# and rewrite the <id name=".."/> short form that aapt 1 does not know
NEW=$(grep -rhoE '(name="|\s)android:[A-Za-z0-9_]+' $A/*/res "$M" | sed 's/.*android://' | sort -u |
      grep -vxFf <(aapt dump resources "$FW" | sed -n 's|.*android:attr/\([^:]*\):.*|\1|p') | paste -sd'|' || true)
find $A/*/res -name '*.xml' -print0 | xargs -0 sed -z -E -i -e "s#<item name=\"android:(${NEW:-@})\"[^>]*>[^<]*</item>##g; \
  s#<attr name=\"android:(${NEW:-@})\"[^>]*/>##g; s#\sandroid:(${NEW:-@})=\"[^\"]*\"##g" -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
sed -E "s#\sandroid:(${NEW:-@})=\"[^\"]*\"##g" "$M" > $T/AndroidManifest.xml
# link app + library resources into resources.ap_; R.java for the app and every library package
S=""; for d in src/main/res $A/*/res; do [ -d "$d" ] && S="$S -S $d"; done
P=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $A/*/AndroidManifest.xml | sort -u | paste -sd: -)
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M $T/AndroidManifest.xml $S -I "$FW" -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$P"
# an app that ships its own R.java keeps it
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$M" | head -1 | tr . /)
if [ -f src/main/java/$APP/R.java ]; then rm $T/generated-sources/r/$APP/R.java; fi
# Robolectric (4.18.1) finds the app through this file; the manifest is read from inside resources.ap_
mkdir -p $T/test-classes/com/android/tools
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
