/*
 * Shows a read-only, non-cancelable summary of offline records: the total count, then how many are
 * entered, data-uploaded, and have photo 1 and photo 2 uploaded, followed by extra text taken from
 * a shared holder. Only a "Tutup" negative button with an empty handler is offered.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.anko.AlertBuilder

internal class HarmetPilihDataActivityOnOptionsItemSelectedClosure6 : (AlertBuilder<out DialogInterface>) -> Unit {
  private val jRecNul:Int

  private val jRecI1:Int

  private val jRecI2:Int

  private val jRecI3:Int

  private val jRecI4:Int

  /**
   * Read once, when invoke builds the message, so the holder's content at that moment is used; a
   * null content prints as the text "null".
   */
  private val kurang:AtomicReference<String?>

  constructor(jRecNul:Int, jRecI1:Int, jRecI2:Int, jRecI3:Int, jRecI4:Int, kurang:AtomicReference<String?>) {
    this.jRecNul = jRecNul
    this.jRecI1 = jRecI1
    this.jRecI2 = jRecI2
    this.jRecI3 = jRecI3
    this.jRecI4 = jRecI4
    this.kurang = kurang
  }

  override fun invoke(builder:AlertBuilder<out DialogInterface>) {
    // With counts 5, 4, 3, 2, 1, this gives "Ada 5 Data Offline" and four lines ending "foto2 :
    // 1", with kurang's text appended right after the 1 with no separator.
    builder.message = "Ada ${jRecNul.toString()} Data Offline, dengan :\n" +
        "Sudah entri : ${jRecI1.toString()}\n" +
        "Sudah upload data  : ${jRecI2.toString()}\n" +
        "Sudah upload foto1 : ${jRecI3.toString()}\n" +
        "Sudah upload foto2 : ${jRecI4.toString()}${kurang.get()}"
    builder.title = "Informasi"
    builder.isCancelable = false
    builder.negativeButton("Tutup"){

    }
  }
}
