/*
 * Shows carousel images full screen in a dialog, using a ViewPager with a page indicator and a
 * close button. The images come from an activity-scoped CarouselViewModel. Each emission is copied
 * into a local list that the adapter holds by reference, and the adapter is re-set only when the
 * contents change. The selected page is tracked on each page change and restored on each emission.
 * The adapter receives this fragment as its SetOnSlideListener, so a completed slide on a view can
 * close the dialog, and closing is reported to an optional listener.
 */
package com.garlero.riseliving.ui.common.carousel.view

import android.annotation.SuppressLint
import android.app.ActionBar
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentCarouselImagesBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.getScreenHeight
import com.garlero.riseliving.getScreenWidth
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.common.carousel.view.adapter.FullCarouselImageViewPagerAdapter
import com.garlero.riseliving.ui.common.carousel.viewModel.CarouselViewModel
import com.garlero.riseliving.utils.listeners.OnSlideListeners
import com.garlero.riseliving.utils.listeners.OnSlideViewListeners
import com.garlero.riseliving.utils.listeners.SetOnSlideListener
import com.garlero.riseliving.visible

class FullCarouselImageViewPagerFragment : DialogFragment(), SetOnSlideListener {

    private var imageCarouselAdapter : FullCarouselImageViewPagerAdapter? = null
    /**
     * It can be preset before showing to choose the starting page. It is overwritten on each page
     * selection and applied as currentItem on every image emission.
     */
    var selectedImageIndex = 0
    /**
     * The adapter holds this same instance, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val carouselImagesList = ArrayList<CarouselImage>()

    private var carouselViewModel: CarouselViewModel? = null

    private var binding: FragmentCarouselImagesBinding? = null

    interface OnFragmentDismissListener {
        fun onDismissFragment()
    }

    private var onFragmentDismissListener: OnFragmentDismissListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // Activity scope means the image list is shared with other users of CarouselViewModel
            // in the same activity. It stays null if no activity is attached.
            carouselViewModel = ViewModelProvider(it).get(CarouselViewModel::class.java)
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // This runs before the dialog's content is set, which Window.requestFeature requires.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCarouselImagesBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener runs before the base dismissal, and nothing is reported if setListener was
        // never called.
        onFragmentDismissListener?.onDismissFragment()
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // The window exists by onStart, so it is sized to fill the screen here. A window
            // animation value of 0 removes the open and close transitions.
            it.window?.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT)
            context?.let { it1 -> ContextCompat.getColor(it1, R.color.lightBackground) }
                ?.let { ColorDrawable(it) }?.let { drawable -> it.window?.setBackgroundDrawable(drawable) }
            it.window?.setWindowAnimations(0)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        context?.let {
            dialog?.window?.statusBarColor = ContextCompat.getColor(it, R.color.themeBackgroundColor) }

        binding?.rvData?.gone()
        binding?.vpImages?.visible()
        binding?.ivClose?.visible()
        binding?.ivClose?.setOnClickListener { dismiss() }

        context?.let {

            // This is null when no arguments were set, and 0 when the "placeholder" key is
            // missing.
            val placeholder = arguments?.getInt("placeholder")

            imageCarouselAdapter = FullCarouselImageViewPagerAdapter(
                context = it,
                screenWidth = it.getScreenWidth(),
                screenHeight = it.getScreenHeight(),
                imagesList = carouselImagesList,
                placeHolderImage = placeholder,
                onSlideListener = this
            )
            binding?.vpImages?.adapter = imageCarouselAdapter
            binding?.vpImages?.let { pager -> binding?.pagerIndicator?.setIndicatorViewPager(pager) }
            binding?.pagerIndicator?.bringToFront()

            binding?.vpImages?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    selectedImageIndex = position
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })

        }

        carouselViewModel?.mutableCarouselImage?.observe(viewLifecycleOwner) {

            val imagesList = it as ArrayList<CarouselImage>

            // The list is refilled only when the contents differ. For example, old [A,B] and new
            // [B,A] have the same size and containment, so the old order stays. Old [A,B] and new
            // [A,B,C] differ in size, so the list is refilled.
            if (!(carouselImagesList.containsAll(imagesList) && carouselImagesList.size == imagesList.size)) {
                carouselImagesList.clear()
                carouselImagesList.addAll(imagesList)
                // Reassigning the adapter makes the pager rebuild its pages from the refilled
                // list.
                binding?.vpImages?.adapter = imageCarouselAdapter
            }
            // This runs even when the list is unchanged, so the pager always returns to the last
            // selected page.
            binding?.vpImages?.currentItem = selectedImageIndex
            binding?.pagerIndicator?.visible()
            // The indicator is linked again after a possible adapter reset, so it reflects the
            // current page count.
            binding?.vpImages?.let { pager -> binding?.pagerIndicator?.setIndicatorViewPager(pager) }

        }

    }

    @Suppress("unused")
    fun setListener(fragmentDismissListener : OnFragmentDismissListener)
    {
        onFragmentDismissListener = fragmentDismissListener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setSwipeListener(view: View, parentView: View?, canDismiss: Boolean) {
        // This replaces any earlier touch listener on the view, and the slide is tracked against
        // the dialog's decor view.
        view.setOnTouchListener(
            OnSlideViewListeners(
                view = view,
                parentView = dialog?.window?.decorView,
                duration = 23232,
                listeners = object : OnSlideListeners {
                    override fun onSlideComplete() {
                        // A completed slide closes the dialog only for views registered with
                        // canDismiss true.
                        if (canDismiss) {
                            dismiss()
                        }
                    }
                }
            )
        )
    }


    companion object {
        const val TAG = "FullCarouselImageViewPagerFragment"

        /**
         * Arguments are attached only when given, and onViewCreated reads the placeholder from the
         * "placeholder" key.
         */
        fun newInstance(args: Bundle? = null): FullCarouselImageViewPagerFragment {
            val fragment = FullCarouselImageViewPagerFragment()
            args?.let {
                fragment.arguments = args
            }
            return fragment
        }
    }

}
