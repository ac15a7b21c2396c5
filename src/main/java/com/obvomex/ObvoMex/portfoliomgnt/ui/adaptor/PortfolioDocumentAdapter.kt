/*
 * Shows a list of portfolio attachments in a RecyclerView, one row per attachment with a type
 * icon, caption, size label and edit and delete controls. Data comes in through the attachments
 * property, which replaces the backing list and redraws every row. Tapping a row opens the
 * attachment URL in PFWebviewActivity. Caption edits and deletions are handed to the
 * ListAttachmentListener instead of changing the list here, so the rows only change when
 * attachments is assigned again. Dialogs, tints and intents use the stored context, which is
 * dereferenced with !! during binding.
 */
package com.obvomex.ObvoMex.portfoliomgnt.ui.adaptor

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.util.setCustomTextColor
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioAttachmentModel
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.PFWebviewActivity
import com.obvomex.ObvoMex.portfoliomgnt.ui.listener.ListAttachmentListener
import com.obvomex.ObvoMex.portfoliomgnt.utils.Utils
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.ui.widget.RobotoRegularEditText
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView
import com.obvomex.ObvoMex.utils.AppUtils

import kotlin.collections.emptyList

/**
 * attachment is the backing list that onBindViewHolder indexes by position and getItemCount
 * counts; context is kept in a nullable var for Glide, intents and dialogs.
 */
class PortfolioDocumentAdapter(
        private var attachment: List<PortfolioAttachmentModel> = emptyList(),
        context: Context,
        val attachmentListener: ListAttachmentListener) :
        RecyclerView.Adapter<PortfolioDocumentAdapter.ViewHolder>() {

    var context: Context? = context

    /**
     * The setter swaps the whole list and calls notifyDataSetChanged, so every visible row
     * rebinds; no diffing or merging is done.
     */
    var attachments: List<PortfolioAttachmentModel>
        get() = attachment
        set(value) {
            attachment = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_portfolio_document, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val attachmentModel: PortfolioAttachmentModel = attachment[position]
        // The icon comes from case-insensitive substring tests on the file name, checked in order:
        // "report.pdf" gives ic_pf_pdf, "notes.docx" gives ic_pf_doc, "photo.png" gives
        // ic_pf_other_doc, and a name containing both "pdf" and "doc" gets the PDF icon.
        Glide.with(context)
                .load(
                        if (attachmentModel.fileName.contains("pdf", true)) R.drawable.ic_pf_pdf
                        else if (attachmentModel.fileName.contains("doc", true)) R.drawable.ic_pf_doc
                        else R.drawable.ic_pf_other_doc
                )
                .into(holder.ivDocType)
        holder.tvDocCaption.text = attachmentModel.caption
        // The label is made visible again on every bind because holders are recycled and an
        // earlier row may have hidden it.
        holder.tvDocSize.visibility = View.VISIBLE
        // A size of exactly "0" hides the label. Any other value is parsed with toLong, which
        // throws on text that is not a whole number. Values above 99 go through Utils.getSizeInMB
        // and get an MB suffix, while smaller ones are shown raw with KB, so "50" shows "50 KB"
        // and "100" takes the MB path.
        if (!TextUtils.equals(attachmentModel.attachmentModel.filesize, "0")) {
            if (attachmentModel.attachmentModel.filesize!!.toLong() > 99) {
                holder.tvDocSize.text = "${Utils.getSizeInMB(attachmentModel.attachmentModel.filesize!!.toLong())} MB"
            } else {
                holder.tvDocSize.text = "${attachmentModel.attachmentModel.filesize!!.toLong()} KB"
            }
        } else {
            holder.tvDocSize.visibility = View.GONE
        }

        // The row opens the URL in PFWebviewActivity under the "link" extra, but only when the URL
        // contains "http"; any other value makes the tap do nothing.
        holder.clLesson.setOnClickListener {
            if (attachmentModel.attachmentModel.imageUrl!!.contains("http")) {
                val docUrl = attachmentModel.attachmentModel.imageUrl
                val intent = Intent(context, PFWebviewActivity::class.java)
                intent.putExtra("link", attachmentModel.attachmentModel.imageUrl)
                context?.startActivity(intent)
            }
        }

        // The caption text gets the same handler as the row, so both tap targets open the same
        // document.
        holder.tvDocCaption.setOnClickListener {
            if (attachmentModel.attachmentModel.imageUrl!!.contains("http")) {
                val docUrl = attachmentModel.attachmentModel.imageUrl

                val intent = Intent(context, PFWebviewActivity::class.java)
                intent.putExtra("link", attachmentModel.attachmentModel.imageUrl)
                context?.startActivity(intent)
            }
        }

        // Icon tints are reset to grey on every bind so recycled holders stay consistent.
        holder.ivDelete.setTintColor(ContextCompat.getColor(context!!, R.color.grey))
        holder.ivEdit.setTintColor(ContextCompat.getColor(context!!, R.color.grey))
        // A row flagged as over the CMS size shows the exceed marker in place of the image card
        // and hides the edit icon, while delete stays available. INVISIBLE keeps the card's space
        // in the layout. Both branches set all three views because holders are reused.
        if (attachmentModel.attachmentModel.isCMSSizeExceed!!) {
            holder.ivDocExceed.visibility = View.VISIBLE
            holder.clImage.visibility = View.INVISIBLE
            holder.ivEdit.visibility = View.GONE
        } else {
            holder.ivDocExceed.visibility = View.GONE
            holder.clImage.visibility = View.VISIBLE
            holder.ivEdit.visibility = View.VISIBLE
        }

        // Delete and edit capture the position given at bind time; delete asks for confirmation
        // before reporting anything.
        holder.ivDelete.setOnClickListener {
            removeItem(position)
        }

        holder.ivEdit.setOnClickListener {
            openEditCaptionDialog(context, attachmentModel.caption, position)
        }
    }

    /**
     * Builds a bottom sheet for editing one caption, prefilled with the current text. Update sends
     * non-empty text with the position to attachmentListener.updateCaption and closes the sheet;
     * empty text shows a toast and keeps it open.
     */
    private fun openEditCaptionDialog(context: Context?, caption: String, position: Int) {
        val dialog: BottomSheetDialog = BottomSheetDialog(
                context!!,
                android.R.style.ThemeOverlay_Material_Dialog_Alert
        )
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_portfolio_caption)
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        dialog.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // When the sheet is shown it is forced fully expanded, and skipCollapsed makes a downward
        // drag dismiss it instead of stopping at a collapsed height.
        dialog.setOnShowListener {
            val d = it as BottomSheetDialog
            val bottomSheet: FrameLayout = d.findViewById(R.id.design_bottom_sheet)!!
            BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            BottomSheetBehavior.from(bottomSheet).skipCollapsed = true
            BottomSheetBehavior.from(bottomSheet).isHideable = true
        }
        dialog.setCancelable(true)

        val btnUpdate: RobotoMediumTextView =
                dialog.findViewById<View>(R.id.btnUpdate) as RobotoMediumTextView
        val etText = dialog.findViewById<View>(R.id.etText) as RobotoRegularEditText
        val ivCancel = dialog.findViewById<View>(R.id.ivCancel) as AppCompatImageView
        etText.setText(caption)
        ivCancel.setOnClickListener {
            dialog.dismiss()
        }

        // Both colours are parsed from the portfolio settings in AppSession; Color.parseColor
        // throws IllegalArgumentException for strings it does not recognise.
        btnUpdate.setCustomTextColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.subTitleColor))
        btnUpdate.setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))

        btnUpdate.setOnClickListener {
            if (!TextUtils.isEmpty(etText.text)) {
                attachmentListener.updateCaption(position, etText.text.toString())
                dialog.dismiss()
            } else {
                Toast.makeText(context, "Please enter caption", Toast.LENGTH_SHORT).show()
            }
        }
        dialog.show()
    }

    /**
     * Shows a confirmation alert; only Yes forwards the position to attachmentListener.removeItem,
     * and No just closes the alert.
     */
    private fun removeItem(position: Int) {
        val builder = AlertDialog.Builder(context)
                .setTitle("Delete Document")
                .setMessage(context?.getString(R.string.message_want_to_delete_doc))
        builder.setPositiveButton(context?.getString(R.string.button_yes)) { dialog, which ->
            attachmentListener.removeItem(position)
        }
        builder.setNegativeButton(context?.getString(R.string.button_no), null)
        val dialog = builder.create()
        // Alert buttons exist only after show(), so the colouring has to come after it; both
        // buttons get the CMS primary text colour and a transparent background.
        dialog.show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.apply {
            setTextColor(AppUtils.getObvomexPrimaryColorCms(this@PortfolioDocumentAdapter.context))
            setBackgroundColor(ResourcesCompat.getColor(this@PortfolioDocumentAdapter.context!!.resources, R.color.transparent, null))
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.apply {
            setTextColor(AppUtils.getObvomexPrimaryColorCms(this@PortfolioDocumentAdapter.context))
            setBackgroundColor(ResourcesCompat.getColor(this@PortfolioDocumentAdapter.context!!.resources, R.color.transparent, null))
        }
    }

    /**
     * The count always follows the current backing list, including after the setter replaces it.
     */
    override fun getItemCount(): Int {
        return attachment.size
    }

    /**
     * Looks up each row view once when the holder is created, so binding only sets values on
     * cached references.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var clLesson: ConstraintLayout = view.findViewById(R.id.clLesson)
        var clImage: CardView = view.findViewById(R.id.clImage)
        var ivDocType: ImageView = view.findViewById(R.id.ivDocType)
        var tvDocCaption: RobotoMediumTextView =
                view.findViewById(R.id.tvDocCaption)
        var ivDelete: ImageView = view.findViewById(R.id.ivDelete)
        var ivEdit: ImageView = view.findViewById(R.id.ivEdit)
        var ivDocExceed: ImageView = view.findViewById(R.id.ivDocExceed)
        var tvDocSize: RobotoRegularTextView = view.findViewById(R.id.tvDocSize)
    }
}
