/*
 * Fetches a device's SystemFunction config and flattens it into a sorted list of named on/off
 * abilities for an AbilityView. loadAbilities gets a ConfigSender from the DeviceManager for
 * deviceId on first use, then sends a request. Its callback parses the JSON into a
 * SystemFunctionBean, rebuilds the shared abilities list from the bean's nested groups, sorts it
 * and tells the view it is loaded. getAbilityCount and getAbility read that list, so they reflect
 * the latest successful load. An error only shows a toast with the error id.
 */
package device.ability

import presenter.BasePresenter
import com.lib.sdk.bean.HandleConfigData
import com.lib.sdk.bean.StringUtils
import com.lib.sdk.bean.SystemFunctionBean
import com.xm.activity.device.devset.ability.data.AbilityInfo
import config.ConfigSender
import config.DevConfigInfo
import com.manager.device.DeviceManager
import res.StringRes
import utils.ToastHelper
import view.AbilityView

class AbilityPresenter(private val ixmDevAbilityView: AbilityView) : BasePresenter<DeviceManager>() {

    private val abilities = ArrayList<AbilityInfo>()

    private var configSender: ConfigSender? = null

    private var systemFunction: SystemFunctionBean? = null

    override fun createManager(): DeviceManager = DeviceManager.getInstance()

    fun getAbilityCount() = abilities.size

    fun getAbility(i: Int): AbilityInfo? {
        // Out-of-range indexes, negative or at least the count, give null instead of throwing;
        // e.g. with 3 abilities, getAbility(3) is null.
        return if (i < getAbilityCount() && i >= 0) abilities[i] else null
    }

    fun getSystemFunction(): SystemFunctionBean? {
        return systemFunction
    }

    fun setSystemFunction(systemFunction: SystemFunctionBean?) {
        this.systemFunction = systemFunction
    }

    fun loadAbilities() {
        // The sender is created once and reused by later loads.
        if (configSender == null) {
            configSender = manager!!.getConfigSender(deviceId)
        }
        val devConfigInfo = DevConfigInfo.create(object : DeviceManager.Callback<Any> {

            override fun onData(devId: String, seq: Int, jsonData: Any) {
                // The callback data is taken to be the JSON string; an empty one is ignored and
                // the list stays as it was.
                val json = jsonData as String
                if (!StringUtils.isStringNULL(json)) {
                    val data = HandleConfigData<Any?>()
                    // The list is rebuilt only when parsing succeeds; otherwise the earlier
                    // abilities and systemFunction stay.
                    if (data.getDataObj(json, SystemFunctionBean::class.java)) {
                        systemFunction = data.obj as SystemFunctionBean?
                        val bean = systemFunction
                        abilities.clear()
                        // every boolean field of every group in SystemFunctionBean becomes one ability entry
                        for (field in bean!!.javaClass.declaredFields) {
                            try {
                                // Each declared field of the bean is read by reflection as one
                                // group; groups that are null are skipped.
                                val fieldObj = field[systemFunction]
                                if (fieldObj != null) {
                                    println("name:" + fieldObj.javaClass.simpleName)
                                    // fields returns the public fields of the group's class,
                                    // inherited ones included, and each becomes an entry whose
                                    // parent is the group's simple class name.
                                    for (childField in fieldObj.javaClass.fields) {
                                        val value = childField[fieldObj]
                                        val ability = AbilityInfo()
                                        ability.setParentName(fieldObj.javaClass.simpleName)
                                        ability.setChildName(childField.name)
                                        ability.setEnable(value as Boolean)
                                        // Entries are appended after the list is cleared, so each
                                        // successful load replaces what earlier loads left.
                                        abilities.add(ability)
                                    }
                                }
                            } catch (e: IllegalAccessException) {
                                e.printStackTrace()
                            }
                        }
                        // Sorting uses child names only, so entries from different groups
                        // interleave by field name.
                        abilities.sortWith(AbilityChildNameComparator)
                        ixmDevAbilityView.setAbilitiesLoaded(true)
                    }
                }
            }

            override fun onError(devId: String, seq: Int, jsonName: String, errorId: Int) {
                // The toast text is the localized error text, a colon and the id; e.g. errorId 5
                // gives the text followed by ":5".
                val msg = ixmDevAbilityView.context.getString(StringRes.errorText) + ":" + errorId
                ToastHelper.show(ixmDevAbilityView.context, msg, null)
            }
        })
        devConfigInfo.setJsonName("SystemFunction")
        devConfigInfo.setMsgId(-1)
        // configSender is non-null here because the check at the top assigns it.
        configSender!!.send(devConfigInfo)
    }
}
