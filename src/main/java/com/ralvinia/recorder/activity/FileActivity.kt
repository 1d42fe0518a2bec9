/*
 * Lists the .mp4 files of AppHelper.recordDir and loads each row's thumbnail in the background.
 * Each row binding starts a ContentLoader job for its video. Every job's TaskResult returns to one
 * main-looper Handler, which puts the bitmap on the ImageView carried in that same result.
 */
package com.ralvinia.recorder.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.core.AppHelper
import app.support.Json
import app.task.TaskResult
import app.ui.ContentLoader
import com.ralvinia.recorder.R
import support.PathAdapter

/** The recorded videos, newest first, each with its name and thumbnail. */
class FileActivity : AppCompatActivity() {
    var thumbWidth = 0
    var thumbHeight = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file)
        // 96 by 54 dp keeps a 16:9 frame; at density 2.0 that is 192 by 108 px.
        thumbWidth = AppHelper.dpToPx(96f)
        thumbHeight = AppHelper.dpToPx(54f)
        // An absent folder or a failed listing gives an empty list. Files are ordered by
        // last-modified time, newest first.
        val videos = (AppHelper.recordDir()?.listFiles { file -> file.name.endsWith(".mp4") } ?: arrayOf())
            .sortedByDescending { it.lastModified() }
            .map { Json().put(it.name, "name").put(it.absolutePath, "path") }
        val thumbnails = Handler(Looper.getMainLooper()) { message ->
            val result = message.obj as TaskResult
            // The job is expected to put the bitmap under "bitmap" and the target ImageView under
            // "iv". With no bitmap, the image view keeps whatever it shows.
            val bitmap = result.jsonObject.opt("bitmap") as Bitmap?
            if (bitmap != null) (result.jsonObject.opt("iv") as ImageView).setImageBitmap(bitmap)
            true
        }
        // The adapter's first argument is ignored, so each call inflates a fresh row and starts a
        // new thumbnail job.
        findViewById<ListView>(R.id.file_list).adapter = PathAdapter(videos) { _, item ->
            val row = View.inflate(this, R.layout.view_file_item_body, null)
            val video = item as Json
            row.findViewById<TextView>(R.id.tv_file_name).text = video.getString("name")
            AppHelper.runInBackground(ContentLoader(video.getString("path"), this, row.findViewById<ImageView>(R.id.iv_thumb), 1), thumbnails)
            row
        }
    }
}
