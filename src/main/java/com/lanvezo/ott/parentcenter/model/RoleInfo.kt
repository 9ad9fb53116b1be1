/*
 * Models one row of the tb_role_info table, keyed by name, and lets it be passed between
 * components as a Parcelable. Reading from and writing to a Parcel use the same fixed field order.
 * Equality, hashing and toString all depend on name alone, matching the primary key.
 */
package com.lanvezo.ott.parentcenter.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.lanvezo.ott.utils.StringUtils

/**
 * 功能描述:RoleInfo Entity
 */
@Entity(tableName = "tb_role_info")
class RoleInfo(name:String="role"):Parcelable {

    @PrimaryKey
    var name = ""
    var type = 0
    var remark = ""
    var position = 0
    var duration = 0
    var limit = 0
    var mode = 0
    var count = 0
    var order = 0
    var flag = 0


    /**
     * The constructor parameter defaults to role, so the no-argument call made by the Parcel
     * constructor starts with that name until the parcel value overwrites it.
     */
    init {
        this.name = name
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: name, type, remark,
     * position, duration, limit, mode, count, order, flag; any change to one side must be mirrored
     * in the other.
     */
    constructor(parcel: Parcel) : this() {
        name = StringUtils.safeString(parcel.readString())
        type = parcel.readInt()
        remark = StringUtils.safeString(parcel.readString())
        position = parcel.readInt()
        duration = parcel.readInt()
        limit = parcel.readInt()
        mode = parcel.readInt()
        count = parcel.readInt()
        order = parcel.readInt()
        flag = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(type)
        parcel.writeString(remark)
        parcel.writeInt(position)
        parcel.writeInt(duration)
        parcel.writeInt(limit)
        parcel.writeInt(mode)
        parcel.writeInt(count)
        parcel.writeInt(order)
        parcel.writeInt(flag)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is RoleInfo) {
            return false
        }

        if (name != other.name) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String {
        return "RoleInfo(name=$name)"
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable mechanism looks up by
         * that exact name.
         */
        @JvmField
        val CREATOR = RoleInfoCreator()
    }


    class RoleInfoCreator:Parcelable.Creator<RoleInfo> {
        override fun newArray(size: Int): Array<RoleInfo?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): RoleInfo {
            return RoleInfo(parcel)
        }
    }

}
