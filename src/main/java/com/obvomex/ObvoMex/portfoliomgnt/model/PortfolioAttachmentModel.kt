/*
 * Bundles an AttachmentModel with a caption and file name so the three can pass through a Parcel
 * as one value. writeToParcel writes the attachment first, then caption, then fileName. The Parcel
 * constructor reads them back in that same order, so both sides must change together.
 */
package com.obvomex.ObvoMex.portfoliomgnt.model

import android.os.Parcel
import android.os.Parcelable
import com.obvomex.ObvoMex.imagepicker.model.AttachmentModel

data class PortfolioAttachmentModel(
    var attachmentModel: AttachmentModel,
    var caption:String,
    var fileName:String

) : Parcelable {
    /**
     * The non-null assertions throw if the parcel yields a null string where a caption or file
     * name is expected.
     */
    constructor(parcel: Parcel) : this(
        AttachmentModel.CREATOR.createFromParcel(parcel) as AttachmentModel,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        attachmentModel.writeToParcel(parcel, 0)
        parcel.writeString(caption)
        parcel.writeString(fileName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PortfolioAttachmentModel> {
        override fun createFromParcel(parcel: Parcel): PortfolioAttachmentModel {
            return PortfolioAttachmentModel(parcel)
        }

        override fun newArray(size: Int): Array<PortfolioAttachmentModel?> {
            return arrayOfNulls(size)
        }
    }
}
