/*
 * Base fragment for camera code scanning: on resume it checks or requests the camera permission,
 * starts the subclass's CameraPreview, and feeds each preview frame as a ScanRequest to
 * ScanViewModel. The view model's result text is observed from onCreate; a non-empty result while
 * previewPending is set stops the preview, beeps and hands the text to onCodeScanned. startPreview
 * sets previewPending, stopPreview clears it, and onViewCreated restarts a preview still marked
 * pending.
 */
package com.youzan.meiye.base.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Point
import android.hardware.Camera
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.youzan.meiye.base.R
import com.youzan.mobile.zanlog.ZanLog
import com.youzan.mobile.zanpermissions.EasyPermissions
import com.youzan.mobile.zanpermissions.PermissionCallback
import com.youzan.scan.AbsFinderView
import com.youzan.scan.BeepPlayer
import com.youzan.scan.CameraPreview
import com.youzan.scan.CameraUtils
import com.youzan.scan.ScanRequest
import com.youzan.scan.ScanViewModel

abstract class BaseCaptureFragment : SimpleBaseFragment(), PermissionCallback {

    abstract val preview: CameraPreview
    abstract val finderView: AbsFinderView

    private var scanner: BeepPlayer? = null
    private var viewModel: ScanViewModel? = null
    /**
     * True from startPreview until stopPreview; the result observer ignores text while it is
     * false, so a result that arrives after stopping does not reach onCodeScanned again.
     */
    private var previewPending = false
    private var useFrameCallback = false
    /**
     * Keeps onResume from asking again on every resume once a request is out; cleared on grant or
     * on RESULT_OK for PERMISSION_RC.
     */
    private var permissionRequested = false
    private val requiredPermissions = arrayOf(Manifest.permission.CAMERA)

    /**
     * Runs for every preview frame; any exception while reading camera parameters or building the
     * request is logged and that frame is skipped.
     */
    private val previewCallback = Camera.PreviewCallback { data, camera ->
        var request: ScanRequest? = null
        try {
            val parameters = camera.parameters
            val previewSize = parameters.previewSize
            val shortEdge = Math.min(previewSize.width, previewSize.height).toFloat()
            val longEdge = Math.max(previewSize.width, previewSize.height).toFloat()
            // Resize the preview so it fills the view while keeping the camera's aspect ratio
            val params = preview.layoutParams
            var width = preview.width
            // Example: a 1920x1080 preview in a 1080-wide view gives height 1080*1920/1080 = 1920;
            // if the view is 2200 tall, height becomes 2200 and width 2200*1080/1920 = 1237, so
            // both sides cover the view.
            var height = (width * (longEdge / shortEdge)).toInt()
            if (height < preview.height) {
                height = preview.height
                width = (height * (shortEdge / longEdge)).toInt()
            }

            // Layout is requested only when the size changes, because this runs on each frame.
            if (params.height != height || params.width != width) {
                params.width = width
                params.height = height
                preview.requestLayout()
            }

            // The finder's crop rect and the resized view size go with the raw frame so the area
            // inside the finder can be located on the frame.
            request = ScanRequest.builder()
                    .data(data)
                    .previewSize(Point(previewSize.width, previewSize.height))
                    .rotation(preview.cameraOrientation)
                    .cropRect(finderView.previewRect)
                    .size(Point(width, height))
                    .displayRotation(CameraUtils.getDisplayRotation(finderView.context))
                    .build()
        } catch (e: Exception) {
            ZanLog.e("scanner", "failed to retrieve data", e)
        }

        if (request != null) {
            viewModel?.startScan(request)
        }
    }

    abstract fun onCodeScanned(code: String)

    override fun onResume() {
        super.onResume()
        if (EasyPermissions.hasPermissions(activity, *requiredPermissions)) {
            // With permission already held, frames are always sent for scanning.
            startPreview(true)
        } else if (!permissionRequested) {
            EasyPermissions.requestPermissions(this, PERMISSION_RC, *requiredPermissions)
            permissionRequested = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        observeViewModel()
    }

    @SuppressLint("AutoDispose")
    private fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(ScanViewModel::class.java)
        viewModel?.apply {
            resultTextLiveData?.observe(this@BaseCaptureFragment, Observer {
                if (activity == null) return@Observer
                // Empty text or a stopped preview is ignored.
                if (!TextUtils.isEmpty(it) && previewPending) {
                    stopPreview()
                    scanner?.beepAndVibrate()
                    onCodeScanned(it!!)
                }
            })
        }
    }

    private fun setFinderVisible(visible: Boolean) {
        if (visible)
            finderView.visibility = View.VISIBLE
        else
            finderView.visibility = View.INVISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        preview.setPreviewStateListener(object : CameraPreview.PreviewStateListener {
            override fun onPreviewStateChanged(isStart: Boolean) {
                setFinderVisible(isStart)
            }
        })
        // The beep player is recreated for each view and closed in onDestroyView.
        scanner = BeepPlayer(activity)
        if (previewPending) {
            previewPending = false
            startPreview(useFrameCallback)
        }
    }

    override fun onDestroyView() {
        scanner?.close()
        stopPreview()
        super.onDestroyView()
    }

    fun startPreview(useFrameCallback: Boolean) {
        // An open camera is stopped first so the new callback setting takes effect on a fresh
        // start.
        if (preview.isCameraOpen) {
            stopPreview()
        }
        previewPending = true
        this.useFrameCallback = useFrameCallback
        // Without the frame callback no ScanRequest is built, so the view model gets no frames
        // from this fragment.
        if (useFrameCallback) {
            preview.setPreviewCallback(previewCallback)
        }
        preview.startPreview()
    }

    fun stopPreview() {
        previewPending = false
        preview.stopPreview()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        startPreview(true)
        permissionRequested = false
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        ZanLog.i("BaseCaptureFragment", "onPermissionsDenied")
        Toast.makeText(context, R.string.camera_permission_denied, Toast.LENGTH_SHORT).show()
        // Denial closes the host activity instead of leaving an empty scanner.
        finishActivity()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning with RESULT_OK for the permission request code lets the next onResume ask
        // again.
        if (Activity.RESULT_OK == resultCode && PERMISSION_RC == requestCode) {
            permissionRequested = false
        }
    }

    protected fun finishActivity() {
        activity?.finish()
    }

    companion object {
        private const val PERMISSION_RC = 1
    }
}
