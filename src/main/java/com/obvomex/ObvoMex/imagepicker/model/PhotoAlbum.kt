package com.obvomex.ObvoMex.imagepicker.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A folder (bucket) of the device's pictures: its newest picture and how many it holds. Two
 * albums are the same when their ids are.
 */
class PhotoAlbum(val id: Int, val name: String, val image: String, var imageCount: Int) : Parcelable {

    override fun equals(other: Any?) = other is PhotoAlbum && other.id == id

    override fun hashCode() = id

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(image)
        parcel.writeInt(imageCount)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PhotoAlbum> {
        override fun createFromParcel(parcel: Parcel) =
            PhotoAlbum(parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readInt())

        override fun newArray(size: Int): Array<PhotoAlbum?> = arrayOfNulls(size)
    }
}
