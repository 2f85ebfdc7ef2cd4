package com.dallezo.admanager.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CloudOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dallezo.admanager.ui.theme.Brand
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Where one screen load stands. */
sealed interface Load<out T> {
    data object Loading : Load<Nothing>
    data class Ok<T>(val data: T) : Load<T>
    data class Failed(val message: String) : Load<Nothing>
}

/**
 * A load that a screen can run again. A reload keeps the shown data until the new answer replaces
 * it, so lists do not flash a spinner after every change.
 */
class LoadState<T>(private val scope: CoroutineScope, private val loader: suspend () -> T) {
    var value by mutableStateOf<Load<T>>(Load.Loading)
        private set
    private var job: Job? = null

    fun reload() {
        job?.cancel()
        job = scope.launch {
            value = try {
                Load.Ok(loader())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Load.Failed(e.message ?: "Something went wrong")
            }
        }
    }
}

/** Runs [loader] once per set of [keys], in the screen's scope. */
@Composable
fun <T> rememberLoad(vararg keys: Any?, loader: suspend () -> T): LoadState<T> {
    val scope = rememberCoroutineScope()
    val state = remember(*keys) { LoadState(scope, loader) }
    LaunchedEffect(state) { state.reload() }
    return state
}

/** A spinner while loading, the message and Try again on failure, else [content]. */
@Composable
fun <T> LoadContent(state: LoadState<T>, modifier: Modifier = Modifier, content: @Composable (T) -> Unit) {
    Box(modifier.fillMaxWidth()) {
        when (val v = state.value) {
            Load.Loading -> CircularProgressIndicator(
                Modifier.align(Alignment.Center).padding(32.dp).size(32.dp), color = Brand.primary,
            )
            is Load.Failed -> Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                EmptyState(Icons.Outlined.CloudOff, "Couldn't load this", v.message, Brand.red, Brand.redSoft) {
                    SecondaryButton("Try again", onClick = state::reload)
                }
            }
            is Load.Ok -> content(v.data)
        }
    }
}
