// Stand-in for Anko Commons (org.jetbrains.anko: alert dialogs, AlertBuilder, okButton/yesButton/noButton, toast),
// which no registry here serves. Written from the app's calls: only the members the app uses.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.Toast

interface AlertBuilder<out D : DialogInterface> {
    var title: CharSequence
    var message: CharSequence
    var isCancelable: Boolean

    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)

    // Setter-style calls the app also makes; they return Unit like the property setters.
    fun setTitle(title: String)
    fun setMessage(message: String)
    fun setCancelable(cancelable: Boolean?)

    fun show(): D
}

/** Keeps what the app sets and shows it as a framework AlertDialog. */
class AndroidAlertBuilder(internal val context: Context) : AlertBuilder<AlertDialog> {
    private var judul: CharSequence? = null
    private var pesan: CharSequence? = null
    private var tombolPositif: Pair<String, (DialogInterface) -> Unit>? = null
    private var tombolNegatif: Pair<String, (DialogInterface) -> Unit>? = null

    override var title: CharSequence
        get() = judul ?: ""
        set(value) { judul = value }
    override var message: CharSequence
        get() = pesan ?: ""
        set(value) { pesan = value }
    override var isCancelable: Boolean = true

    override fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        tombolPositif = buttonText to onClicked
    }

    override fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        tombolNegatif = buttonText to onClicked
    }

    override fun setTitle(title: String) { judul = title }
    override fun setMessage(message: String) { pesan = message }
    override fun setCancelable(cancelable: Boolean?) { isCancelable = cancelable ?: true }

    override fun show(): AlertDialog {
        val b = AlertDialog.Builder(context)
        judul?.let { b.setTitle(it) }
        pesan?.let { b.setMessage(it) }
        b.setCancelable(isCancelable)
        tombolPositif?.let { (teks, aksi) -> b.setPositiveButton(teks) { dialog, _ -> aksi(dialog) } }
        tombolNegatif?.let { (teks, aksi) -> b.setNegativeButton(teks) { dialog, _ -> aksi(dialog) } }
        return b.show()
    }
}

fun Context.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> =
    AndroidAlertBuilder(this).apply { init() }

fun Context.alert(
    message: CharSequence,
    title: CharSequence? = null,
    init: (AlertBuilder<DialogInterface>.() -> Unit)? = null
): AlertBuilder<AlertDialog> = AndroidAlertBuilder(this).apply {
    if (title != null) this.title = title
    this.message = message
    if (init != null) init()
}

/** Form the app uses as `alert(<Activity>) { ... }`: the dialog is built on the given context. */
fun Context.alert(context: Context, init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> =
    AndroidAlertBuilder(context).apply { init() }

fun AlertBuilder<*>.okButton(handler: (dialog: DialogInterface) -> Unit) =
    positiveButton(context().getString(android.R.string.ok), handler)

fun AlertBuilder<*>.yesButton(handler: (dialog: DialogInterface) -> Unit) =
    positiveButton(context().getString(android.R.string.yes), handler)

fun AlertBuilder<*>.noButton(handler: (dialog: DialogInterface) -> Unit) =
    negativeButton(context().getString(android.R.string.no), handler)

// The only AlertBuilder the stand-in hands out is AndroidAlertBuilder.
private fun AlertBuilder<*>.context(): Context = (this as AndroidAlertBuilder).context

fun Context.toast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
