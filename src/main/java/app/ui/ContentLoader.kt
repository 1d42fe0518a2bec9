/*
 * A callback whose job is picked by mode, with its three captured values cast differently for each
 * mode. Mode 0 inflates an agreement preview into a LinearLayout and fills it with a template
 * intro plus a marked list, attaching clickable ActionSpans to the list and to two titles. Any
 * other mode builds a video thumbnail sized by the FileActivity. The thumbnail is taken from the
 * AppUtils cache or freshly extracted and saved, and it is put into the TaskResult along with the
 * ImageView.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.info.ResultHolder
import app.monitor.AppUtils
import app.task.TaskResult
import com.ralvinia.recorder.R
import com.ralvinia.recorder.activity.FileActivity

class ContentLoader(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                // Mode 0 needs p1 to be a LinearLayout, first a Context, second a ResultHolder and
                // third an Array<String>; any mismatch throws ClassCastException.
                val root = p1 as LinearLayout
                val context = first as Context
                val config = second as ResultHolder
                @Suppress("UNCHECKED_CAST")
                val items = third as Array<String>
                // Inflating with a null parent drops the XML root's layout params, so addView
                // gives the view the LinearLayout's default params.
                val view: View = LayoutInflater.from(context).inflate(R.layout.agreement_preview_item, null)
                root.addView(view)

                // The list span carries the no-op UnitSupplier, while the privacy and agreement
                // spans carry ConfigLambda modes 1 and 0, which call showPrivacyPage and
                // showPageUseragreement.
                val listSpan = ActionSpan(UnitSupplier, 0)
                val privacySpan = ActionSpan(ConfigLambda(config, 1), 1)
                val agreementSpan = ActionSpan(ConfigLambda(config, 0), 1)

                val template = AppUtils.getString(R.string.privacy_content)
                val lines = ArrayList<String>()
                for (item in items) {
                    // Each item gets the escaped marker character in front. For example, items [a,
                    // b] joined by a newline give a list of length 5.
                    lines.add("\u30fb" + item)
                }
                // Every {appname} placeholder is replaced, and the list is appended right after
                // the intro with no separator.
                val intro = template.replace("{appname}", config.getString("appname"))
                val list = lines.joinToString("\n")
                val text = intro + list
                val spanned = SpannableString(text)

                val privacyTitle = "\u300a" + config.getString("appname") + "\u9690\u79c1\u653f\u7b56\u300b"
                // indexOf returns -1 when a title is not in the text, and setSpan rejects a
                // negative start, so the substituted template must contain both titles exactly.
                val privacyStart = text.indexOf(privacyTitle)
                val agreementTitle = "\u300a" + config.getString("appname") + "\u670d\u52a1\u534f\u8bae\u300b"
                val agreementStart = text.indexOf(agreementTitle)

                // The list span covers exactly the appended list: with a text length of 30 and a
                // list length of 5, it spans 25 to 30.
                spanned.setSpan(listSpan, text.length - list.length, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanned.setSpan(privacySpan, privacyStart, privacyTitle.length + privacyStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanned.setSpan(agreementSpan, agreementStart, agreementTitle.length + agreementStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                // LinkMovementMethod lets the TextView deliver taps to the clickable spans set
                // below.
                view.findViewById<TextView>(R.id.tv_content)
                    .setMovementMethod(LinkMovementMethod.getInstance())
                view.findViewById<TextView>(R.id.tv_content).text = spanned
            }
            else -> {
                // Other modes need p1 to be a TaskResult, first a video path String, second a
                // FileActivity and third an ImageView.
                val result = p1 as TaskResult
                // Double-checked locking creates the AppUtils singleton once; the non-null
                // assertion that follows only checks it and keeps no result.
                if (AppUtils.instance == null) {
                    synchronized(AppUtils::class.java) {
                        if (AppUtils.instance == null) {
                            AppUtils.instance = AppUtils()
                        }
                    }
                }
                AppUtils.instance!!
                val videoPath = first as String
                val activity = second as FileActivity
                val width = activity.thumbWidth
                val height = activity.thumbHeight
                var bitmap: Bitmap? = null
                // use the cached thumbnail, otherwise extract one from the video and cache it
                try {
                    val cached = AppUtils.getCachedThumbnail(width, height, videoPath)
                    if (cached != null) {
                        bitmap = cached
                    } else {
                        // createVideoThumbnail can return null when no frame is read, so only a
                        // non-null thumbnail is scaled and cropped to width by height.
                        var thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, 1)
                        if (thumbnail != null) {
                            thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, width, height, 2)
                        }
                        // A null thumbnail makes !! throw inside the try. The exception is
                        // swallowed and bitmap stays null, so nothing is saved.
                        AppUtils.saveBitmap(AppUtils.getThumbnailPath(width, height, videoPath), thumbnail!!)
                        bitmap = thumbnail
                    }
                } catch (e: Exception) {}
                // The ImageView is always stored under "iv", but "bitmap" is added only when a
                // thumbnail was obtained, so readers must allow for it being absent.
                result.put(third as ImageView, "iv")
                if (bitmap != null) {
                    result.put(bitmap, "bitmap")
                }
            }
        }
    }
}
