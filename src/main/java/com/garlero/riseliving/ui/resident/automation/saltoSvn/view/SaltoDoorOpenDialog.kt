/*
 * Shows a dialog that plays a bundled door-open video on a TextureView and closes itself when
 * playback completes. The dialog also closes when ivCancel is tapped or when the shared
 * SaltoSvnViewModel's open-door-dialog-closed LiveData emits. The MediaPlayer and its Surface
 * exist only while the texture's surface is available. Both are created in
 * onSurfaceTextureAvailable and released in onSurfaceTextureDestroyed.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.view

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView.SurfaceTextureListener
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.distinctUntilChanged
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogSaltoDoorOpeningBinding
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel

class SaltoDoorOpenDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(): SaltoDoorOpenDialog {
            return SaltoDoorOpenDialog()
        }
    }

    private var binding: DialogSaltoDoorOpeningBinding? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * This Surface wraps the TextureView's SurfaceTexture and is released together with
     * mediaPlayer.
     */
    private var videoSurface: Surface? = null
    private val saltoSvnViewModel: SaltoSvnViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogSaltoDoorOpeningBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // If the dialog is still showing at destroy time, it is dismissed allowing state loss, so
        // this cannot fail after the state has been saved.
        if (dialog != null) {
            if (dialog?.isShowing == true) {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Playback cannot start here, because the texture has no surface yet. The listener starts
        // it once the surface becomes available.
        binding?.videoSaltoUnlockPreviewTextureView?.surfaceTextureListener = setupMediaPlayer()
        binding?.ivCancel?.bringToFront()
        binding?.ivCancel?.requestFocus()
        binding?.ivCancel?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        saltoSvnViewModel.mutableIsOpenDoorDialogClosedLiveData.distinctUntilChanged().observe(viewLifecycleOwner) {
            dismissAllowingStateLoss()
        }
    }

    private fun setupMediaPlayer(): SurfaceTextureListener {
        return object : SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // If the surface becomes available again, the previous player and surface are
                // released first so that only one of each is held.
                mediaPlayer?.release()
                videoSurface?.release()
                val s = Surface(surface)
                videoSurface = s
                mediaPlayer = MediaPlayer()
                val path = "android.resource://" + requireActivity().packageName + "/" + R.raw.door_open
                mediaPlayer?.setDataSource(requireActivity(), Uri.parse(path))
                mediaPlayer?.setSurface(s)
                mediaPlayer?.isLooping = false
                // Preparation runs asynchronously, and the prepared listener starts playback once
                // it finishes.
                mediaPlayer?.prepareAsync()
                mediaPlayer?.setOnPreparedListener(MediaPlayer.OnPreparedListener { mp -> mp?.start() })
                // isLooping is false, so the video plays only once and then this completion
                // callback closes the dialog.
                mediaPlayer?.setOnCompletionListener(MediaPlayer.OnCompletionListener {
                    dismissAllowingStateLoss()
                })
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            }

            /**
             * Returning true lets the TextureView release the SurfaceTexture itself. Only the
             * player and the wrapping Surface are released here, and both fields are nulled.
             */
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                mediaPlayer?.release()
                mediaPlayer = null
                videoSurface?.release()
                videoSurface = null
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }
    }
}
