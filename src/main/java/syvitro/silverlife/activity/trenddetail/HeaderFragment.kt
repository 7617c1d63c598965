/*
 * Fills the trend detail header with the colour and icon of the trend type passed in the hosting
 * activity's intent. The layout is inflated without attaching it to the container. The type is
 * read from the extra and applied to the frame's background and to the icon view.
 */
package syvitro.silverlife.activity.trenddetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import syvitro.silverlife.R
import syvitro.silverlife.domain.TrendType

@Suppress("DEPRECATION")
class HeaderFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = R.layout.fragment_trenddetail_header
        val rootView = inflater.inflate(layout, container, false)

        // Needs the fragment to be attached to an activity whose intent carries the trend type
        // extra.
        val context = activity!!

        var eventType: TrendType = context.intent.getSerializableExtra("syvitro.silverlife.activity.TrendDetail.eventType") as TrendType
        // A not-returned-to-bed trend has the same header colour and icon as sleep.
        if (eventType == TrendType.NOT_RETURNED_TO_BED) eventType = TrendType.SLEEP

        val view = rootView.findViewById<FrameLayout>(R.id.activity_trend_detail_header)!!
        val icon = rootView.findViewById<ImageView>(R.id.activity_trend_detail_header_icon)!!

        // Set the colour and icon in the header
        view.setBackgroundColor(ResourcesCompat.getColor(resources, eventType.color, activity!!.theme))
        icon.setImageResource(eventType.icon)

        return rootView
    }
}
