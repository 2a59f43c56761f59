/*
 * Shows a Discover category's title and description and fills the activity's carousel with its
 * images. newInstance stores the three values in the fragment's arguments, and onViewCreated reads
 * them back. Each image path is made absolute, and the list is posted to the CarouselViewModel
 * shared through activityViewModels, so the carousel outside this fragment updates.
 */
package com.garlero.riseliving.ui.resident.discover.view.discoverLink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.databinding.FragmentDiscoverCategoryInfoBinding
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.common.carousel.viewModel.CarouselViewModel
import com.garlero.riseliving.utils.BaseUtil

/**
 * The first tab of a Discover category's page: its title and description. It hands the
 * category's images to the page's carousel.
 */
class DiscoverCategoryInfoFragment : Fragment() {

    /**
     * Scoped to the activity, so this is the same instance the page's carousel observes.
     */
    private val carouselViewModel: CarouselViewModel by activityViewModels()
    /**
     * Cleared in onDestroyView so the fragment holds no views after they are gone; every access is
     * therefore a safe call.
     */
    private var binding: FragmentDiscoverCategoryInfoBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDiscoverCategoryInfoBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.tvCategoryTitle?.text = arguments?.getString(ARG_TITLE)
        binding?.tvCategoryDescription?.text = arguments?.getString(ARG_DESCRIPTION)
        val baseUrl = BaseUtil.getBaseUrl(context)
        // A missing image list becomes an empty one, so the carousel still receives a value and
        // loses any earlier images.
        val images = arguments?.getStringArrayList(ARG_IMAGES).orEmpty()
            .map { CarouselImage(if (it.startsWith("http")) it else baseUrl + it) }
        carouselViewModel.mutableCarouselImage.value = ArrayList(images)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_DESCRIPTION = "description"
        private const val ARG_IMAGES = "images"

        fun newInstance(title: String?, description: String?, images: ArrayList<String>?) =
            DiscoverCategoryInfoFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_DESCRIPTION, description)
                    putStringArrayList(ARG_IMAGES, images)
                }
            }
    }
}
