/*
 * Orders AbilityInfo entries only by their child names, through the names' own compareTo; parent
 * names play no part.
 */
package device.ability

import com.xm.activity.device.devset.ability.data.AbilityInfo

object AbilityChildNameComparator : Comparator<AbilityInfo> {

    override fun compare(lhs: AbilityInfo, rhs: AbilityInfo): Int {
        val name1 = lhs.getChildName()
        val name2 = rhs.getChildName()
        return name1.compareTo(name2)
    }
}
