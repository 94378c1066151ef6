/*
 * Lets the user pick one group from those returned for a B2B invitation and submit it as a
 * sub-group join. Group names go into a spinner whose adapter hides a trailing hint item, and the
 * hint stays selected until the user picks a real group; only then does the select button appear
 * and the chosen code get stored. Pressing select while online builds a B2BSubGroupModel from the
 * activity's bizId, the loaded group code and the chosen code, and sends it through the
 * activity-scoped B2BDetailViewModel. On join success the choice is saved to shared preferences
 * and logged, and the onboarding activity finishes with a positive result.
 */
package com.lanverex.lanverex.b2b

import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.lanverex.lanverex.callbacks.NetworkUtils
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.databinding.BizGroupBinding
import com.lanverex.lanverex.model.requestModels.B2BSubGroupModel
import com.lanverex.lanverex.model.responseModels.B2BGroupDetailModel
import com.lanverex.lanverex.model.responseModels.B2BGroupModel
import com.lanverex.lanverex.views.SnackbarUtil
import com.lanverex.actifymove.R
import kotlinx.android.synthetic.main.fragment_b2b_group.*
import kotlinx.android.synthetic.main.layout_spinner_group.view.*

class B2BGroupFragment : B2BJoinChallengeBaseFragment(), AdapterView.OnItemSelectedListener,
    OnSelectionListener {

    // Indexes match spinner positions, because names are added in list order before the hint, so
    // position n maps to groupModels[n].
    private var groupModels: ArrayList<B2BGroupModel>? = ArrayList()
    private var groupAdapter: ArrayAdapter<String>? = null
    private var subGroupModel: B2BSubGroupModel? = null
    private var selectedGroupCode: String? = null
    private var selectedSubGroupCode: String? = null
    private var onBoardingActivity: B2BOnBoardingActivity? = null
    private var groupCode: String? = null
    // Clearing first keeps a reload from duplicating names. When groupDetail or its groups is
    // null, the adapter is left empty and is not reattached to the spinner.
    private fun populateGroups(groupDetail: B2BGroupDetailModel?) {

        groupAdapter?.clear()
        groupModels = groupDetail?.groups as ArrayList<B2BGroupModel>?

        groupModels?.let { groups ->
            groups.map {
                groupAdapter?.add(it.name)
            }
            // The hint goes last so it can be shown as the initial selection
            groupAdapter?.add(
                getString(R.string.b2b_onboarding_group_select_group_hint)
            )
            spnBizGroup.adapter = groupAdapter
            // count is the reduced count, which is the hint's index: with three groups the adapter
            // holds four items, count is 3, and setSelection(3) shows the hint.
            spnBizGroup.setSelection(groupAdapter?.count ?: 0)
        }
    }

    private fun setupGroupSpinner() {
        spnBizGroup.onItemSelectedListener = this
        groupAdapter =
            object : ArrayAdapter<String>(requireContext(), R.layout.layout_spinner_group) {
                // Hides the trailing hint item from the list
                override fun getCount(): Int {
                    val count = super.getCount()
                    return count - 1
                }

                override fun getView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view = super.getView(position, convertView, parent)
                    // Since count excludes the hint, position == count matches exactly the hint's
                    // index. Only the collapsed view showing the hint gets the hint text and the
                    // input text colour.
                    if (position == count) {
                        view.txtTitle.text = getItem(count)
                        view.txtTitle.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.colorTextInput
                            )
                        )
                    }

                    return view

                }
            }

        // Dropdown rows use their own layout and list only count items, so the hint never appears
        // among the choices.
        groupAdapter?.setDropDownViewResource(R.layout.item_spinner_dropdown)
    }

    // Marks the user as B2B by storing 1, and stores the selected code under the sub-group key,
    // falling back to an empty string. The activity is finished only after these preferences are
    // written.
    override fun onJoinSuccess() {
        onBoardingActivity?.let {
            it.sharedPrefHelper.let { prefs ->
                prefs.putInt("is_this_b2b_user", 1)
                prefs.putString(
                    "b2b_user_sub_group_code",
                    selectedGroupCode ?: ""
                )
            }
        }

        // The analytics event is sent only when a code was actually selected.
        selectedGroupCode?.let {
            analytics.logEvent("B2B_ChooseSubgroup_selected", "subgroup_id", null, it)
        }

        onBoardingActivity?.finishWithResult(true)

    }

    override fun onGroupLoaded(groupDetail: B2BGroupDetailModel?) {
        // Only the visible page reacts, so a group result that arrives while this fragment is
        // hidden leaves its spinner unchanged. Resetting selectedGroupCode drops a choice made
        // against an earlier group list.
        if (userVisibleHint) {
            selectedGroupCode = null
            groupCode = groupDetail?.code
            populateGroups(groupDetail)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding: BizGroupBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_b2b_group,
            container,
            false
        )
        // Hands this fragment to the layout binding as its selection variable; onSelection is the
        // OnSelectionListener entry point.
        binding.setSelection(this)
        return binding.root


    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Selecting the hint position leaves the button hidden and keeps any previously stored
        // code.
        if (groupAdapter == null || position != groupAdapter!!.count) {
            btnSelect.visibility = View.VISIBLE
            selectedGroupCode = groupModels?.get(position)?.code
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen(
            requireActivity(),
            "state_b2b_choose_group_screen"
        )
    }

    override fun onSelection(view: View) {
        // Offline presses only show a snackbar and send nothing. Missing ids become empty strings
        // rather than blocking the request.
        if (NetworkUtils.isOnline(activity)) {
            showLoading()
            subGroupModel = B2BSubGroupModel(
                onBoardingActivity?.bizId ?: "",
                groupCode ?: "",
                selectedGroupCode ?: ""
            )
            selectedSubGroupCode = selectedGroupCode
            subGroupModel?.let {
                viewModel?.submitSubGroup(it)

            }
        } else {
            SnackbarUtil.showError(
                requireActivity().window.decorView.rootView,
                getString(R.string.error_internet_offline)
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the fragment is hosted outside B2BOnBoardingActivity. Scoping the
        // view model to the activity shares one instance, including its single loading flag, with
        // the activity's other fragments.
        onBoardingActivity = activity as B2BOnBoardingActivity
        viewModel =
            ViewModelProviders.of(requireActivity())[B2BDetailViewModel::class.java]
        // The adapter is built before observing, so a group result delivered immediately finds
        // groupAdapter set.
        setupGroupSpinner()
        observeGroupDetail()
        observeJoinResult()


    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The safe call is needed because this can run before the view exists. After being
            // hidden, the button stays hidden until the next onItemSelected.
            btnSelect?.visibility = View.GONE
        }
    }
}
