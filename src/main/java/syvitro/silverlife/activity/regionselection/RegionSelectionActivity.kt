/*
 * Lets the user pick a server region from a spinner and stores each choice at once. onCreate reads
 * the saved region into selectedRegion, fills in the explanation text and moves the spinner to
 * that region. It then attaches a listener that writes every new selection back through
 * RegionManager.
 */
package syvitro.silverlife.activity.regionselection

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.databinding.DataBindingUtil
import syvitro.silverlife.R
import app.databinding.DataStorageBinding
import app.helpers.RegionManager
import spinner.RegionSpinnerAdapter
import base.BaseActivity

/**
 * Show dropdown (spinner) with regions, where the user can change what region is selected.
 */
class RegionSelectionActivity : BaseActivity() {

    private lateinit var binding: DataStorageBinding

    /**
     * Set to the saved region in onCreate; it drives the spinner's initial position.
     */
    private var selectedRegion = RegionManager.defaultRegion


    override fun onCreate(savedInstanceState: Bundle?

    ) {
        super.onCreate(savedInstanceState)
        selectedRegion = RegionManager.loadSavedRegion(this)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_region)
        setToolbarTitle(R.string.REGISTRATION_SERVER_LOC_LABEL)

        val spinnerAdapter = RegionSpinnerAdapter(this, R.layout.region_spinner_item)
        spinnerAdapter.setDropDownViewResource(R.layout.region_spinner_item)


        // The %LOCATION placeholder is filled with the default region's name, not with the saved
        // or selected one.
        binding.explanation.text = resources
                .getString(R.string.REGISTRATION_SERVER_LOC_DESCRIPTION)
                .replace("%LOCATION", resources.getString(RegionManager.defaultRegion.name))

        binding.spinner.run {
            adapter = spinnerAdapter
            // binarySearch requires RegionManager.regions to be sorted by id, and the index it
            // finds is used directly as the spinner position. For example, with ids 1, 2, 3 and a
            // saved id of 2, it returns 1.
            setSelection(RegionManager.regions.binarySearch {
                it.id.compareTo(selectedRegion.id)
            })

            /*
            Store the chosen region when the selection changes.
             */
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    selectedRegion = parent.getItemAtPosition(position) as RegionManager.Region
                    // Each change is stored at once through RegionManager.setRegion using the
                    // spinner's context, with no confirm step.
                    RegionManager.setRegion(parent.context, selectedRegion)
                }

                override fun onNothingSelected(parent: AdapterView<*>) { }
            }
        }
    }
}
