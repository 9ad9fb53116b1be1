/*
 * Declares the data-access contract for RoleInfo records, extending the generic RoomDao with
 * insertion, whole-table reads, counts filtered by type and status, and lookup by id.
 */
package app.roleinfo

import com.lanvezo.ott.parentcenter.model.RoleInfo
import com.lanvezo.ott.proxy.data.RoomDao

interface RoleInfoDao : RoomDao<RoleInfo> {

    fun insertRoleInfo(roleInfo: RoleInfo)

    fun getAllRoleInfos(): MutableList<RoleInfo>

    fun countByType(type: Int): Int

    fun countByTypeAndStatus(type: Int, status: Int): Int

    fun getRoleInfo(id: Int): RoleInfo

}
