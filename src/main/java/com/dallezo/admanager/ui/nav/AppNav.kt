/*
 * Chooses what the app shows from the session store: a blank background until loading finishes,
 * the login screen when there is no session, and otherwise the main shell. The shell pairs a
 * Scaffold with a NavHost that holds four tab routes plus detail and modal routes. The bottom bar
 * appears only while the current route is one of the tabs. Tab changes go through switchTab so
 * each tab keeps one saved back stack, while detail screens are pushed with plain navigate and
 * left with popBackStack.
 */
package com.dallezo.admanager.ui.nav

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.dallezo.admanager.sessionStore
import com.dallezo.admanager.ui.screens.account.BillingScreen
import com.dallezo.admanager.ui.screens.account.MoreScreen
import com.dallezo.admanager.ui.screens.account.ProfileScreen
import com.dallezo.admanager.ui.screens.account.SettingsScreen
import com.dallezo.admanager.ui.screens.account.SupportScreen
import com.dallezo.admanager.ui.screens.campaigns.CampaignDetailScreen
import com.dallezo.admanager.ui.screens.campaigns.CampaignsScreen
import com.dallezo.admanager.ui.screens.create.CreateCampaignScreen
import com.dallezo.admanager.ui.screens.home.HomeScreen
import com.dallezo.admanager.ui.screens.home.NotificationsScreen
import com.dallezo.admanager.ui.screens.leads.AddLeadScreen
import com.dallezo.admanager.ui.screens.leads.LeadsScreen
import com.dallezo.admanager.ui.screens.login.LoginScreen
import com.dallezo.admanager.ui.screens.media.MediaScreen
import com.dallezo.admanager.ui.theme.Brand

/**
 * Compared against the destination's route pattern, so entries must match the composable route
 * strings exactly; any route not listed here, such as the detail screens, hides the bottom bar.
 */
private val tabRoutes = setOf("home", "campaigns", "leads", "more")

@Composable
fun AppRoot() {
    // Checked before the session in the when below, so a null session that has not finished
    // loading shows the blank background rather than flashing the login screen.
    val loaded by sessionStore.loaded.collectAsStateWithLifecycle()
    val session by sessionStore.session.collectAsStateWithLifecycle()
    when {
        !loaded -> Box(Modifier.fillMaxSize().background(Brand.night))   // blank background while the session loads
        session == null -> LoginScreen()
        else -> MainApp()
    }
}

@Composable
private fun MainApp() {
    val nav = rememberNavController()
    // Observed as state so the bottom bar recomposes on every navigation; destination.route is the
    // pattern, e.g. "campaign/{id}", not the filled-in path.
    val entry by nav.currentBackStackEntryAsState()
    val route = entry?.destination?.route
    // Before the graph has a current entry the route is null, which is not in the set, so no tabs
    // are shown.
    val showTabs = route in tabRoutes

    // Zeroed content insets: the Scaffold applies no system bar padding itself.
    Scaffold(
        containerColor = Brand.bg,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        bottomBar = {
            if (showTabs) BottomTabs(current = route, onTab = { nav.switchTab(it) }) { nav.navigate("create") }
        },
    ) { padding ->
        NavHost(navController = nav, startDestination = "home", modifier = Modifier.padding(padding)) {
            // ── tabs ──
            composable("home") {
                // "See all" uses switchTab rather than navigate so the campaigns tab is reached
                // with its saved stack instead of being pushed on top of home.
                HomeScreen(
                    onCreate = { nav.navigate("create") },
                    onOpenCampaign = { nav.navigate(Routes.campaign(it)) },
                    onSeeAll = { nav.switchTab("campaigns") },
                    onNotifications = { nav.navigate("notifications") },
                )
            }
            composable("campaigns") {
                CampaignsScreen(onCampaign = { nav.navigate(Routes.campaign(it)) }, onCreate = { nav.navigate("create") })
            }
            composable("leads") {
                LeadsScreen(onAddLead = { nav.navigate("lead/add") })
            }
            composable("more") {
                MoreScreen(
                    onBilling = { nav.navigate("billing") },
                    onNotifications = { nav.navigate("notifications") },
                    onProfile = { nav.navigate("profile") },
                    onSettings = { nav.navigate("settings") },
                    onSupport = { nav.navigate("support") },
                    onMedia = { nav.navigate("media") },
                )
            }
            // ── detail / modal ──
            composable("notifications") {
                NotificationsScreen(onBack = { nav.popBackStack() }, onOpenCampaign = { nav.navigate(Routes.campaign(it)) })
            }
            composable("profile") { ProfileScreen(onBack = { nav.popBackStack() }) }
            composable("settings") { SettingsScreen(onBack = { nav.popBackStack() }) }
            composable("billing") { BillingScreen(onBack = { nav.popBackStack() }, onUpdateProfile = { nav.navigate("profile") }) }
            composable("support") { SupportScreen(onBack = { nav.popBackStack() }) }
            composable("lead/add") { AddLeadScreen(onBack = { nav.popBackStack() }) }
            composable("media") { MediaScreen(onBack = { nav.popBackStack() }, onAdvertise = { nav.navigate(Routes.createWithMedia(it)) }) }
            // A plain navigate("create") also matches this route because the query argument is
            // optional, leaving preMediaId null. On success the create screen is popped first,
            // then the campaigns tab is selected, then the new campaign's detail is pushed onto
            // that tab's stack only when the returned id is non-empty, so back from the detail
            // lands on the campaigns list.
            composable(
                route = "create?media={media}",
                arguments = listOf(navArgument("media") { type = NavType.StringType; nullable = true; defaultValue = null }),
            ) { e ->
                CreateCampaignScreen(
                    onClose = { nav.popBackStack() },
                    onCreated = { id ->
                        nav.popBackStack()
                        nav.switchTab("campaigns")
                        if (id.isNotEmpty()) nav.navigate(Routes.campaign(id))
                    },
                    preMediaId = e.arguments?.getString("media"),
                    onSupport = { nav.navigate("support") },
                )
            }
            // A missing id argument becomes an empty string rather than null.
            composable(
                route = "campaign/{id}",
                arguments = listOf(navArgument("id") { type = NavType.StringType }),
            ) { e ->
                CampaignDetailScreen(
                    id = e.arguments?.getString("id").orEmpty(),
                    onBack = { nav.popBackStack() },
                    onRunAgain = { nav.navigate("create") },
                    onInvoice = { nav.navigate("billing") },
                )
            }
        }
    }
}

// Switches to a tab, keeping one copy of each tab on the back stack and restoring its state.
private fun NavHostController.switchTab(route: String) {
    // Example: with home → campaigns → campaign/x open, tapping Leads pops back to home, saving
    // the campaigns stack, and pushes leads; tapping Campaigns later restores campaign/x.
    navigate(route) {
        // Popping to the start destination keeps at most one tab above home, so switching tabs
        // never grows the back stack.
        popUpTo(graph.findStartDestination().id) { saveState = true }
        // Prevents a second copy when the already-selected tab is tapped again.
        launchSingleTop = true
        restoreState = true
    }
}

@Composable
private fun BottomTabs(current: String?, onTab: (String) -> Unit, onCreate: () -> Unit) {
    Surface(color = Brand.surface) {
        Column {
            HorizontalDivider(color = Brand.line)
            // The navigation bar inset is applied here because the Scaffold's content insets are
            // zeroed; the 68dp height is applied after that padding, so it is the tab row's
            // height, while the inset adds extra space below it.
            Row(
                modifier = Modifier.fillMaxWidth()
                    .navigationBarsPadding()
                    .height(68.dp)
                    .padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceAround,
            ) {
                // Selection is an exact string match on the current route, so nothing is
                // highlighted on routes outside the four tabs.
                TabItem("Home", Icons.Outlined.Home, current == "home") { onTab("home") }
                TabItem("Campaigns", Icons.Outlined.Campaign, current == "campaigns") { onTab("campaigns") }
                // raised create button
                val rShape = RoundedCornerShape(18.dp)
                // The negative offset lifts the button 14dp above the row without changing its
                // measured size, so the SpaceAround spacing of the other items is unaffected.
                Surface(
                    onClick = onCreate,
                    shape = rShape, color = Brand.primary,
                    modifier = Modifier.offset(y = (-14).dp)
                        .shadow(10.dp, rShape, spotColor = Brand.primary)
                        .size(56.dp),
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        // This icon carries its own content description because, unlike the tabs,
                        // it has no text label.
                        Icon(Icons.Outlined.Add, "Create campaign", tint = Brand.ink, modifier = Modifier.size(26.dp))
                    }
                }
                TabItem("Leads", Icons.Outlined.Groups, current == "leads") { onTab("leads") }
                TabItem("More", Icons.Outlined.GridView, current == "more") { onTab("more") }
            }
        }
    }
}

@Composable
private fun TabItem(label: String, icon: ImageVector, selected: Boolean, onClick: () -> Unit) {
    // The same color drives both icon and label, so a tab's whole item switches between indigo and
    // muted together.
    val color = if (selected) Brand.indigo else Brand.muted
    // A fixed width gives every tab the same footprint, so labels of different lengths do not
    // shift the SpaceAround spacing.
    Surface(onClick = onClick, shape = RoundedCornerShape(12.dp), color = Color.Transparent,
        modifier = Modifier.width(68.dp)) {
        Column(Modifier.padding(vertical = 6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The description is null because the Text below already names the tab for
            // accessibility.
            Icon(icon, null, tint = color, modifier = Modifier.size(22.dp))
            Text(label, color = color, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
