/*
 * Collects, by reflection, the values of fields marked with LogReportDependData and picks the
 * LogReportScene that a method's LogReportPointCut annotations assign to a province.
 * findPointCutDependData searches the join point object first, then the top activity from
 * AppUtils, then, when refFragment is true, a visible fragment of that activity, and it stops at
 * the first source that yields any entry. getDeclaredFields is used throughout, so only fields
 * declared on the exact runtime class are read, not inherited ones. Results are maps keyed by
 * field name, and the object holds no state between calls.
 */
package com.lanvezo.ott.annotation.util

import android.app.Activity
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lanvezo.ott.annotation.constant.CustomProvince
import com.lanvezo.ott.annotation.log.LogReportDependData
import com.lanvezo.ott.annotation.log.LogReportPointCut
import com.lanvezo.ott.annotation.log.LogReportScene
import com.lanvezo.ott.utils.AppUtils
import com.lanvezo.ott.utils.LogUtils
import java.lang.reflect.Field
import java.lang.reflect.Method

object PointCutHelper {
    private const val TAG = "PointCutHelper"

    /**
     * Reads the LogReportDependData fields of the activity's own class; a null activity gives an
     * empty map, and a reflection exception is printed and leaves whatever entries were added
     * before it failed.
     */
    private fun findPointCutDependDataFromActivity(activity: Activity?): LinkedHashMap<String?, Any?> {
        val map: LinkedHashMap<String?, Any?> = LinkedHashMap()
        if (activity != null) {
            try {
                val fields: Array<Field?> = activity.javaClass.getDeclaredFields()
                if (fields != null && fields.size > 0) {
                    for (field: Field? in fields) {
                        val dependData: LogReportDependData? = field!!.getAnnotation<LogReportDependData?>(LogReportDependData::class.java)
                        if (dependData != null) {
                            // setAccessible lets private fields be read; without it field.get
                            // would throw on a private field, the catch would swallow it and the
                            // loop would end early.
                            field.setAccessible(true)
                            LogUtils.debug(TAG, "activity field info: " + field.getName() + " - " + field.getType() + " - " + field.getGenericType())
                            val fieldData: Any? = field.get(activity)
                            // A null field value is still stored, so the map counts as non-empty
                            // and findPointCutDependData stops searching further sources.
                            map.put(field.getName(), fieldData)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return map
    }

    /**
     * From API 26, only the first visible fragment in the support fragment manager is read, even
     * if it has no marked fields; no visible fragment gives an empty map. Below API 26 the search
     * goes through findVisibleFragmentPreO.
     */
    private fun findPointCutDependDataFromFragment(activity: FragmentActivity?): LinkedHashMap<String?, Any?> {
        val map: LinkedHashMap<String?, Any?> = LinkedHashMap()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (activity != null) {
                val fragments: MutableList<Fragment> = activity.getSupportFragmentManager().getFragments()
                for (fragment: Fragment in fragments) {
                    if (fragment.isVisible()) {
                        return findPointCutDependDataFromTarget(fragment)
                    }
                }
            }
        } else {
            return findPointCutDependDataFromTarget(findVisibleFragmentPreO(activity))
        }
        return map
    }

    /**
     * Same reading as the activity variant but for any object, such as the join point or a
     * fragment; a null target gives an empty map.
     */
    private fun findPointCutDependDataFromTarget(target: Any?): LinkedHashMap<String?, Any?> {
        val map: LinkedHashMap<String?, Any?> = LinkedHashMap()
        if (target != null) {
            try {
                val fields: Array<Field?> = target.javaClass.getDeclaredFields()
                if (fields != null && fields.size > 0) {
                    for (field: Field? in fields) {
                        val dependData: LogReportDependData? = field!!.getAnnotation<LogReportDependData?>(LogReportDependData::class.java)
                        if (dependData != null) {
                            field.setAccessible(true)
                            LogUtils.debug(TAG, "target field info: " + field.getName() + " - " + field.getType() + " - " + field.getGenericType())
                            val fieldData: Any? = field.get(target)
                            map.put(field.getName(), fieldData)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return map
    }

    /**
     * Tries indexes 0, 1, 2 and so on in the fragment manager's list, stopping at the first visible
     * fragment or the first index that gives null. A null activity gives null straight away.
     */
    private fun findVisibleFragmentPreO(activity: FragmentActivity?): Fragment? {
        // The index goes through the bundle and back, and the fragment list is fetched again on
        // each pass; for example a list of [hidden, visible] returns the second entry at index 1,
        // while [hidden] ends at index 1 with null.
        val bundle: Bundle = Bundle()
        var i: Int = 0
        while (true) {
            val key: Int = i++
            bundle.putInt("key", key)
            val f: Fragment? = activity?.getSupportFragmentManager()?.getFragments()?.getOrNull(bundle.getInt("key"))
            LogUtils.debug(TAG, "find fragment: " + f)
            if (f == null) {
                return null
            }
            if (f.isVisible()) {
                return f
            }
        }
    }

    /**
     * Provinces match by enum name; an empty array never matches.
     */
    private fun isPointCutNeedByCurrentProvince(pointCutProvinces: Array<CustomProvince>, currentProvince: CustomProvince): Boolean {
        for (p: CustomProvince in pointCutProvinces) {
            if (p.name == currentProvince.name) {
                return true
            }
        }
        return false
    }

    /**
     * JvmOverloads gives Java callers an overload without refFragment, which then defaults to
     * true; for example, if the join point has no marked fields but the top activity has one, the
     * activity's map is returned and the fragment is never read.
     */
    @JvmOverloads
    fun findPointCutDependData(joinPoint: Any?, refFragment: Boolean = true): MutableMap<String?, Any?> {
        var map: MutableMap<String?, Any?> = findPointCutDependDataFromTarget(joinPoint)
        if (map.isEmpty()) {
            map = findPointCutDependDataFromActivity(AppUtils.getTopActivity())
        }
        if (map.isEmpty() && refFragment) {
            map = findPointCutDependDataFromFragment(AppUtils.getTopActivity())
        }
        return map
    }

    /**
     * Reads one field declared on the object's own class, private or not; a null join point gives
     * null, and a name that is not declared makes getDeclaredField throw NoSuchFieldException to
     * the caller.
     */
    fun getField(joinPoint: Any?, fieldName: String): Any? {
        if (joinPoint != null) {
            val field: Field? = joinPoint.javaClass.getDeclaredField(fieldName)
            if (field != null) {
                field.setAccessible(true)
                return field.get(joinPoint)
            }
            return null
        }
        return null
    }

    /**
     * getAnnotation checks the single direct annotation first; on API 24 and up,
     * getAnnotationsByType also returns annotations held in a repeatable container, and the first
     * one whose provinces include the current province supplies the scene. A null method or no
     * match gives null.
     */
    fun getLogReportPointCutScene(joinPointMethod: Method?, currentProvince: CustomProvince): LogReportScene? {
        LogUtils.debug(TAG, "PointCutMethod: " + joinPointMethod?.getName() + ", PointCutProvince: " + currentProvince.name)
        if (joinPointMethod != null) {
            val pointCut: LogReportPointCut? = joinPointMethod.getAnnotation<LogReportPointCut?>(LogReportPointCut::class.java)
            if (pointCut != null && isPointCutNeedByCurrentProvince(pointCut.provinces, currentProvince)) {
                return pointCut.scene
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                for (repeated: LogReportPointCut in joinPointMethod.getAnnotationsByType(LogReportPointCut::class.java)) {
                    if (isPointCutNeedByCurrentProvince(repeated.provinces, currentProvince)) {
                        return repeated.scene
                    }
                }
            }
        }
        return null
    }
}
