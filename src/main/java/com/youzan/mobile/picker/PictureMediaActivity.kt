/*
 * Runs the picker screen. It reads the MediaOption from the launching intent, asks for storage
 * read permission when needed, loads the medias on a background thread and shows them in a
 * MediaAdapter grid. The adapter reports clicks and selection changes back through
 * OnPickChangedListener. The done button returns the adapter's selected medias, while a camera
 * shot returns just the new photo. photoFile links onCameraClick to onActivityResult and survives
 * recreation through the saved state.
 */
package com.youzan.mobile.picker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.youzan.mobile.picker.adapter.MediaAdapter
import com.youzan.mobile.picker.core.MediaEntity
import com.youzan.mobile.picker.core.MediaOption
import com.youzan.mobile.picker.core.MediaUtils
import com.youzan.mobile.picker.widget.GridSpacingItemDecoration
import com.youzan.mobile.picker.widget.LoadingView
import java.io.File

/**
 * The media grid: loads the device's medias of the option's type, lets the user pick (or take a
 * photo) and returns the picked ones as PictureMedia.EXTRA_RESULT with RESULT_OK.
 */
class PictureMediaActivity : AppCompatActivity(), MediaAdapter.OnPickChangedListener {

    private lateinit var option: MediaOption
    private lateinit var adapter: MediaAdapter
    private lateinit var doneView: TextView
    private var photoFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zan_picker_activity_media)
        // A missing extra falls back to a default MediaOption, so the screen still opens when
        // launched without PictureMedia.start.
        option = intent.getParcelableExtra(PictureMedia.EXTRA_OPTION) ?: MediaOption()
        // Restores the pending camera file if the activity was recreated while the camera app was
        // in front, so onActivityResult can still find the photo.
        photoFile = savedInstanceState?.getString(STATE_PHOTO)?.let { File(it) }

        val recycler = findViewById<RecyclerView>(R.id.zan_picker_recycler)
        recycler.layoutManager = GridLayoutManager(this, option.gridColumns)
        recycler.addItemDecoration(GridSpacingItemDecoration(option.gridColumns,
                resources.getDimensionPixelSize(R.dimen.zanim_grid_spacing), false))
        adapter = MediaAdapter(this, option)
        adapter.setOnPickChangedListener(this)
        recycler.adapter = adapter

        doneView = findViewById(R.id.zan_picker_done)
        doneView.setOnClickListener { finishWith(adapter.getSelectedMedias()) }
        findViewById<View>(R.id.zan_picker_back).setOnClickListener { finish() }
        // Gives the done button its disabled state and plain label before anything is picked.
        onSelectionChanged(emptyList())

        // Loading waits for READ_EXTERNAL_STORAGE. If it is not yet granted, the request goes out
        // and onRequestPermissionsResult continues from there.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadMedias()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), RC_STORAGE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != RC_STORAGE) {
            return
        }
        // An empty result array, as when the request is interrupted, counts as a denial: the
        // screen shows a toast and closes.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadMedias()
        } else {
            Toast.makeText(this, R.string.zanim_storage_denied, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun loadMedias() {
        val loading = findViewById<LoadingView>(R.id.zan_picker_loading)
        loading.visibility = View.VISIBLE
        // MediaUtils.loadMedias runs on a plain thread. The list is applied on the UI thread, and
        // an empty list shows the empty view.
        Thread {
            val medias = MediaUtils.loadMedias(applicationContext, option)
            runOnUiThread {
                loading.visibility = View.GONE
                findViewById<View>(R.id.zan_picker_empty).visibility = if (medias.isEmpty()) View.VISIBLE else View.GONE
                adapter.setMedias(medias)
            }
        }.start()
    }

    override fun onCameraClick() {
        // Falls back to the internal files directory when external storage gives no directory.
        val dir = getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES) ?: filesDir
        dir.mkdirs()
        // Naming by millisecond time keeps each shot's file distinct unless two shots fall in the
        // same millisecond.
        val file = File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
        // From N on, passing a file uri to another app throws FileUriExposedException. The file is
        // therefore shared through a FileProvider whose authority must be declared as the package
        // name plus ".provider".
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, "$packageName.provider", file)
        } else {
            Uri.fromFile(file)
        }
        val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // With no camera app, the click only shows a toast and photoFile keeps its earlier value.
        if (capture.resolveActivity(packageManager) == null) {
            Toast.makeText(this, R.string.zanim_camera_unavailable, Toast.LENGTH_SHORT).show()
            return
        }
        // Stored only once the intent can be handled, and before launch, so onSaveInstanceState
        // and onActivityResult see it.
        photoFile = file
        startActivityForResult(capture, RC_CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val file = photoFile
        // A cancelled shot, an empty file or any other request code leaves the screen open and
        // changes nothing.
        if (requestCode == RC_CAMERA && resultCode == Activity.RESULT_OK && file != null && file.length() > 0) {
            // the new photo is the answer on its own
            finishWith(listOf(MediaEntity(path = file.path, filePath = file.path, mimeType = "image/jpeg", size = file.length())))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photoFile?.let { outState.putString(STATE_PHOTO, it.path) }
    }

    override fun onItemClick(media: MediaEntity, index: Int) {
        // The preview gets the whole loaded list and the clicked index, not only the selection.
        PicturePreviewActivity.start(this, adapter.getMedias(), index)
    }

    override fun onSelectionChanged(selectedMedia: List<MediaEntity>) {
        val count = selectedMedia.size
        doneView.isEnabled = count > 0
        // With maxSelectNum 9 and 3 picked, the label is zanim_done_count filled with 3 and 9. A
        // maxSelectNum of 0 or less shows no limit, and zanim_done_num takes only the count.
        doneView.text = when {
            count == 0 -> getString(R.string.zanim_done)
            option.maxSelectNum > 0 -> getString(R.string.zanim_done_count, count, option.maxSelectNum)
            else -> getString(R.string.zanim_done_num, count)
        }
    }

    private fun finishWith(medias: List<MediaEntity>) {
        // The list is copied into an ArrayList because putParcelableArrayListExtra takes that
        // type. PictureMedia.obtainResult reads it back.
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(PictureMedia.EXTRA_RESULT, ArrayList(medias)))
        finish()
    }

    companion object {
        /**
         * These request codes tell the permission answer and the camera result apart.
         */
        private const val RC_STORAGE = 1
        private const val RC_CAMERA = 2
        private const val STATE_PHOTO = "zan_picker_photo"
    }
}
