/*
 * Fragment holding the camera preview and finder overlay that turns preview frames into scan
 * requests. Each frame is packed with its preview size, camera orientation, finder window and view
 * size into a ScanRequest and handed to ScanViewModel. A text result from the model stops the
 * camera, beeps and vibrates, and goes to the TextListener, while the full result goes to the
 * ResultListener. startScan and stopScan may be called before the view exists; a start is then
 * remembered and replayed in onViewCreated.
 */
package com.youzan.scan;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.youzan.meiyehd.R;

public class ScanFragment extends Fragment {
    private BeepPlayer beepPlayer;
    private TextListener callback;
    private ResultListener resultListener;

    /**
     * Remember a startScan made before the view existed and whether it asked for frames to be
     * decoded.
     */
    private boolean pendingStart;
    private boolean pendingEnable;

    private AbsFinderView finderView;
    private CameraPreview previewView;

    private ScanViewModel viewModel;

    public void setCallback(TextListener callback) {
        this.callback = callback;
    }

    /**
     * Runs for each preview frame; a failure while building the request drops only that frame.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            ScanRequest request = null;
            try {
                Camera.Size size = camera.getParameters().getPreviewSize();
                request = ScanRequest.builder()
                        .data(bytes)
                        .previewSize(new Point(size.width, size.height))
                        .cameraOrientation(previewView.getCameraOrientation())
                        .cropRect(getFinderView().getPreviewRect())
                        .viewSize(new Point(getFinderView().getWidth(), getFinderView().getHeight()))
                        .displayRotation(CameraUtils.getDisplayRotation(getFinderView().getContext()))
                        .build();
            } catch (Exception e) {
                Log.e("scanner", "failed to retrieve data", e);
            }

            if (request != null) {
                viewModel.startScan(request);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        observeViewModel();
    }

    private void observeViewModel() {
        // Scoped to this fragment, so the model and any decode in progress survive a configuration
        // change.
        viewModel = ViewModelProviders.of(this).get(ScanViewModel.class);
        viewModel.getResultTextLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String resultText) {
                // Empty text is ignored, as are results that arrive once the fragment has no
                // activity.
                if (getActivity() != null && !TextUtils.isEmpty(resultText)) {
                    // Stops the camera first so no further frames are decoded after a hit.
                    stopScan();

                    beepPlayer.beepAndVibrate();

                    if (callback != null) {
                        callback.onText(resultText);
                    }
                }
            }
        });

        viewModel.getScanResultLiveData().observe(this, new Observer<ScanResult>() {
            @Override
            public void onChanged(@Nullable ScanResult result) {
                if (resultListener != null) {
                    resultListener.onResult(result);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_capture, container, false);
    }

    private void setFinderVisible(boolean visible) {
        if (visible) {
            getFinderView().setVisibility(View.VISIBLE);
        } else {
            getFinderView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.finderView = (AbsFinderView) view.findViewById(R.id.finder_view);
        this.previewView = (CameraPreview) view.findViewById(R.id.preview_view);
        // The finder is shown only while the camera is open.
        this.previewView.setPreviewStateListener(new CameraPreview.PreviewStateListener() {
            @Override
            public void onPreviewStateChanged(boolean previewing) {
                setFinderVisible(previewing);
            }
        });

        // Created with each view and closed in onDestroyView, following the view's lifecycle.
        this.beepPlayer = new BeepPlayer(getActivity());

        if (pendingStart) {
            startScan(pendingEnable);
            pendingStart = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        beepPlayer.close();
    }

    public void startScan(boolean immediate) {
        if (getView() == null) {
            pendingStart = true;
            this.pendingEnable = immediate;
        } else {
            // An open camera is stopped first, because startPreview does nothing while one is
            // open.
            if (previewView.isCameraOpen()) {
                stopScan();
            }

            // Only an immediate start attaches the frame callback that feeds the decoder.
            if (immediate) {
                previewView.setPreviewCallback(previewCallback);
            }
            previewView.startPreview();
        }
    }

    public void stopScan() {
        if (getView() == null) {
            // Before the view exists, stopping only cancels a remembered start.
            pendingStart = false;
        } else {
            this.previewView.stopPreview();
        }
    }

    public boolean isScanning() {
        return getView() == null ? false : previewView.isCameraOpen();
    }

    public AbsFinderView getFinderView() {
        return finderView;
    }
}
