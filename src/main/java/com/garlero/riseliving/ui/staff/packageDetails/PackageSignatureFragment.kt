/*
 * Shows a dialog with a signature pad that can be pre-filled from an earlier image, and saves the
 * drawn signature to a file whose path goes to a registered listener. onViewCreated picks a loader
 * by checking whether imagePath contains "http". Remote paths go through ImageLoader, and anything
 * else is decoded as a local file by ImageCompressor on the io scheduler, with the result
 * delivered on the main thread. setSignature must be called before Done is tapped, or the saved
 * path reaches no one. The placeholder text is hidden when signing starts and shown again on
 * clear.
 */
package com.garlero.riseliving.ui.staff.packageDetails

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentPackageSignatureBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.ui.util.ImageLoaderListener
import com.garlero.riseliving.utils.imageCompressor.ImageCompressor
import com.garlero.riseliving.utils.signature.views.SignaturePad
import com.garlero.riseliving.visible
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import timber.log.Timber

/**
 * signatureFormType only affects the back button's top margin. A non-null imagePath seeds the pad
 * when the view is created.
 */
class PackageSignatureFragment(val signatureFormType: String = "", val imagePath: String? = null) :
    BaseDialogFragment() {
    private var binding: FragmentPackageSignatureBinding? = null
    /**
     * When this is null, Done still writes the file and dismisses the dialog, but the path is not
     * delivered.
     */
    private var signatureListener: SignatureListener? = null

    companion object {
        const val TAG = "PackageSignatureFragment"
    }

    interface SignatureListener {
        fun onSubmitSignature(filePath: String?)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPackageSignatureBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only this exact literal moves the back button down by the dimen_35dp size. Every other
        // value, including the empty default, keeps the layout margin.
        if (signatureFormType == "SIGNATURE_FORM_TYPE") {
            binding?.ivBack?.setMargins(
                top = context?.resources?.getDimensionPixelSize(R.dimen.dimen_35dp)
            )
        }
        imagePath?.let {
            val context = context
            context?.let {
                if (imagePath.contains("http") || imagePath.contains("https")) {
                    ImageLoader.loadBitmapWithListener(
                        imagePath,
                        0,
                        0,
                        false,
                        object : ImageLoaderListener {
                            // The binding is read again inside the callback, so the pad is only
                            // updated if the binding still exists.
                            override fun onImageLoaded(bitmap: Bitmap) {
                                binding?.signaturePad?.setSignatureBitmap(bitmap)
                            }
                        }
                    )
                } else {
                    // Decoding runs off the main thread. A failure is only logged, and the pad is
                    // left blank.
                    ImageCompressor.getInstance(it.applicationContext)
                        .compressToBitmapAsObservable(File(imagePath))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { bitmap ->
                                binding?.signaturePad?.setSignatureBitmap(bitmap)
                            },
                            { error -> Timber.d("ImageCompressionError : $error") }
                        )
                }
            }
        }
        binding?.ivBack?.setOnClickListener { dismissAllowingStateLoss() }
        binding?.tvClear?.setOnClickListener { binding?.signaturePad?.clear() }
        binding?.tvDone?.setOnClickListener {
            // The drawn signature is saved as a PNG in the cache, and its path is handed on after
            // the dialog is dismissed.
            val file = File(requireContext().cacheDir, "signature_${System.currentTimeMillis()}.png")
            // PNG is lossless, so the quality value of 100 has no effect. use closes the stream
            // even if compress throws.
            binding?.signaturePad?.signatureBitmap?.let { bitmap -> FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
            dismissAllowingStateLoss()
            // The listener runs after the dismiss call, and by then the file has already been
            // written and closed.
            signatureListener?.onSubmitSignature(filePath = file.absolutePath)
        }
        binding?.signaturePad?.setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() {
                binding?.tvPlaceHolder?.gone()
            }

            override fun onSigned() {}

            override fun onClear() {
                binding?.tvPlaceHolder?.visible()
            }
        })
    }

    /**
     * Despite its name, this only stores the listener that receives the saved file path.
     */
    fun setSignature(signatureListener: SignatureListener) {
        this.signatureListener = signatureListener
    }
}
