package com.obvomex.ObvoMex.imagepicker.model

import android.os.Parcel
import android.os.Parcelable
import com.obvomex.ObvoMex.enums.AttachmentTypeEnum

/**
 * A photo, video or document chosen for a post: its preview (imageUrl), the video file, the id it
 * has on the server once uploaded, its size and the path it was picked from.
 */
data class AttachmentModel(
    var imageUrl: String,
    var videoUrl: String? = null,
    var attachmentType: AttachmentTypeEnum,
    var id: String? = null,
    var filesize: String? = null,
    var actualPath: String? = null,
    var isCMSSizeExceed: Boolean = false
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        AttachmentTypeEnum.values()[parcel.readInt()],
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() == 1
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
        parcel.writeString(videoUrl)
        parcel.writeInt(attachmentType.ordinal)
        parcel.writeString(id)
        parcel.writeString(filesize)
        parcel.writeString(actualPath)
        parcel.writeInt(if (isCMSSizeExceed) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AttachmentModel> {
        override fun createFromParcel(parcel: Parcel): AttachmentModel {
            return AttachmentModel(parcel)
        }

        override fun newArray(size: Int): Array<AttachmentModel?> {
            return arrayOfNulls(size)
        }
    }
}
