/*
 * Camera capture screen that turns a scanned code, or a request to type one by hand, into a launch
 * of VerifyTicketActivity with input forced, and then closes itself. The base class works with the
 * camera through preview and finderView, and onCodeScanned is the override that receives a decoded
 * result. onCreate closes the host at once when no camera is available.
 */
package com.youzan.meiye.kaidan.verify_ticket

import android.os.Bundle
import com.youzan.meiye.base.fragment.BaseCaptureFragment
import com.youzan.meiye.base.utils.AppUtils
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.scan.AbsFinderView
import com.youzan.scan.CameraPreview
import com.youzan.scan.FinderView
import android.widget.TextView

class ScanForVerifyTicketFragment : BaseCaptureFragment() {

    override fun initViews() {
    }

    override fun initData() {
    }

    override val preview: CameraPreview
        get() = view!!.findViewById(R.id.preview_view)

    override val finderView: AbsFinderView
        get() = view!!.findViewById<FinderView>(R.id.finder_view)

    override fun getLayoutId(): Int = R.layout.fragment_scan_for_verify_ticket

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no camera this screen cannot work, so it shows a toast and asks the host to finish;
        // finishing is only requested, so the rest of creation still runs.
        if (!AppUtils.isCameraAvailable()) {
            ToastUtil.showToast(R.string.camera_disable)
            activity?.finish()
        }
    }

    override fun initListeners() {
        view!!.findViewById<TextView>(R.id.close_btn).onYzClickWithTrigger {
            activity?.finish()
        }
        view!!.findViewById<TextView>(R.id.change_to_input_btn).onYzClickWithTrigger {
            // The preview stops before leaving. A null result makes VerifyTicketActivity open with
            // an empty field and show the keyboard.
            stopPreview()
            jumpToVerifyTicket(null)
        }
    }

    override fun onCodeScanned(result: String) {
        jumpToVerifyTicket(result)
    }

    /**
     * EXTRA_FORCE_INPUT is always true here, so VerifyTicketActivity will not redirect straight
     * back to the scanner. finishActivity then closes this screen.
     */
    private fun jumpToVerifyTicket(result: String?) {
        val bundle = Bundle()
        bundle.putString(VerifyTicketActivity.EXTRA_SCANNER_RESULT, result)
        bundle.putBoolean(VerifyTicketActivity.EXTRA_FORCE_INPUT, true)
        launchActivity(VerifyTicketActivity::class.java, bundle)
        finishActivity()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
