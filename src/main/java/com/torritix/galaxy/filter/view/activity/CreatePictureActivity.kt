/*
 * Lets the user lay bitmap stickers from icon categories over a background photo, then save, crop
 * or share the combined picture. The background comes from the MediaFile passed to launch or from
 * the image picker. The category index selects which icons the grid shows, and tapping an icon
 * adds it as a sticker. The picker, crop, category and share screens each return through
 * onActivityResult under their own request code. Files written by save or crop are kept in file,
 * and files written for sharing in fileShare, so the crop-cancel and share-return paths can later
 * remove them from MediaStore.
 */
package com.torritix.galaxy.filter.view.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torritix.galaxy.filter.R
import com.torritix.galaxy.filter.model.MediaFile
import com.torritix.galaxy.filter.utils.Category
import com.torritix.galaxy.filter.utils.FileUtil
import com.torritix.galaxy.filter.utils.Objects
import com.torritix.galaxy.filter.utils.getUriMediaStoreFiles
import com.torritix.galaxy.filter.utils.getIcons
import com.torritix.galaxy.filter.utils.getIconBitmap
import com.torritix.galaxy.filter.utils.resize
import com.torritix.galaxy.filter.utils.list
import com.torritix.galaxy.filter.view.adapter.AlienAdapter
import com.torritix.galaxy.filter.view.widget.EffectRelativeLayout
import com.torritix.galaxy.lib.BitmapSticker
import com.torritix.galaxy.lib.Sticker
import com.torritix.galaxy.lib.StickerView
import com.yalantis.ucrop.UCrop

import kotlinx.android.synthetic.main.activity_create_picture.*

import java.io.File
import java.io.InputStream

/**
 * Acts as the listener for the icon grid and for the sticker canvas's sticker and touch events, so
 * every callback below updates this one screen's state.
 */
class CreatePictureActivity : BaseActivity(), AlienAdapter.OnClickListener,
    StickerView.OnStickerOperationListener, StickerView.OnTouchEventListener {

    /**
     * The integer codes keep apart the results that arrive in onActivityResult and
     * onRequestPermissionsResult; EXTRA_CATEGORIES is the key the category screen uses to return
     * its chosen index.
     */
    companion object {
        const val EXTRA_CATEGORIES = "extra_categories"
        const val PERM_RQST_CODE = 101
        const val PICK_IMAGE = 102
        const val REQUEST_CATEGORIES = 103
        const val SHARE_REQUEST_CODE = 104
        const val EXTRA_MEDIA = "extra_medias"
        const val TAG = "CreatePictureActivity"

        /**
         * A null mediaFile becomes a MediaFile with an empty path, so initExtra returns false and
         * the screen opens on the empty placeholder.
         */
        fun launch(context: Context, mediaFile: MediaFile?) {
            val intent = Intent(context, CreatePictureActivity::class.java)
            if (mediaFile != null)
                intent.putExtra(EXTRA_MEDIA, mediaFile)
            else
                intent.putExtra(EXTRA_MEDIA, MediaFile("", "", 0L, false, 0, 0, 0L))
            context.startActivity(intent)
        }
    }

    /**
     * Must not be empty: every index into it is taken modulo categories.size, which throws when
     * the size is zero.
     */
    private var categories: List<Category>
    private var mediaFile: MediaFile? = null
    private var file: File? = null
    private var fileShare: File? = null
    private lateinit var adapter: AlienAdapter
    /**
     * Holds the icons of the current category in the same order as the adapter's list, so click
     * positions index straight into it.
     */
    private var icons: List<Objects>
    /**
     * Index into categories; it changes only through the Next button or the category screen's
     * result.
     */
    private var currentCategory: Int = 0
    /**
     * Last tapped icon position, kept so the icon can be added after a permission grant; -1 means
     * nothing is waiting.
     */
    private var pos: Int = -1
    /**
     * Set by onTouch to true when that touch closed the add menu, and read by onTouchEvent so it
     * does not then hide the edit menu again.
     */
    private var isShowMenuEdit: Boolean = false
    /**
     * Read by the save handler so a picture with no stickers can still be saved when this is true.
     */
    private var isFilter: Boolean = false

    /**
     * Runs at construction, before onCreate, so categories is already filled when the views first
     * read it.
     */
    init {
        categories = list()
        icons = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_picture)

        // True only when the passed media has a non-empty path; a missing extra also gives false.
        val extra = initExtra()

        if (extra) {
            empty.visibility = View.GONE
            stickerView.visibility = View.VISIBLE
            configBackground()
        } else {
            empty.visibility = View.VISIBLE
            stickerView.visibility = View.GONE
        }

        // These must follow setContentView because they reach the synthetic view fields, which
        // resolve only after the layout is set.
        initSticker()
        initAdapter()
        initListener()
    }

    /**
     * A null mediaFile makes the safe call yield null, isNullOrEmpty treats null as empty, and the
     * method returns false.
     */
    private fun initExtra(): Boolean {
        mediaFile = this.intent?.getParcelableExtra(EXTRA_MEDIA)
        return !mediaFile?.path.isNullOrEmpty()
    }

    /**
     * Decodes the passed file and scales it to the screen's pixel size before setting it as the
     * canvas background; a null bitmap is passed through unchanged.
     */
    private fun configBackground() {
        val options = BitmapFactory.Options()
        // Without this, BitmapFactory would scale the bitmap by screen density before the explicit
        // resize to screen pixels.
        options.inScaled = false

        var bit: Bitmap? = BitmapFactory.decodeFile(getAbsolutePath(), options)

        val displayMetrics = DisplayMetrics()
        windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        val width = displayMetrics.widthPixels

        if (bit != null) {
            bit = bit.resize(width, height)
        }
        stickerView.setBackgroundBitmap(bit)
    }

    /**
     * Returns an empty string when the file is absent, and decodeFile then returns null instead of
     * throwing.
     */
    private fun getAbsolutePath(): String {
        val file = File(mediaFile?.path)
        return if (file.exists()) file.absolutePath else ""
    }


    private fun initSticker() {
        // Underscores become spaces for display; with three categories and currentCategory 2, the
        // next label wraps to index 0.
        tvNameCategory.text = categories[currentCategory].folder.replace("_", " ")
        tvNextCategory.text = categories[(currentCategory + 1) % categories.size].folder.replace("_", " ")

        initStickerView()
    }

    /**
     * Loads the current category's icons and binds them to a horizontal grid.
     */
    private fun initAdapter() {
        icons = getIcons(this, categories[currentCategory].path)
        adapter = AlienAdapter(this, categories[currentCategory].folder ,icons, this)
        // In a horizontal GridLayoutManager the span count 4 is the number of rows, and items fill
        // columns that scroll sideways.
        rvIcons.layoutManager = GridLayoutManager(this, 4, RecyclerView.HORIZONTAL, false)
        rvIcons.adapter = adapter
    }

    /**
     * Unlocked lets the user move stickers; constrained keeps them within the canvas bounds.
     */
    private fun initStickerView() {
        stickerView.configDefaultIcons()
        stickerView.setBackgroundColor(Color.WHITE)
        stickerView.isLocked = false
        stickerView.isConstrained = true
    }

    /**
     * The sticker operation callbacks below only log; no screen state depends on them.
     */
    override fun onStickerAdded(sticker: Sticker) {
        Log.d(TAG, "onStickerAdded")
    }

    override fun onStickerClicked(sticker: Sticker) {
        Log.d(TAG, "onStickerClicked")
    }

    override fun onStickerDeleted(sticker: Sticker) {
        Log.d(TAG, "onStickerDeleted")
    }

    override fun onStickerDragFinished(sticker: Sticker) {
        Log.d(TAG, "onStickerDragFinished")
    }

    override fun onStickerTouchedDown(sticker: Sticker) {
        Log.d(TAG, "onStickerTouchedDown")
    }

    override fun onStickerZoomFinished(sticker: Sticker) {
        Log.d(TAG, "onStickerZoomFinished")
    }

    override fun onStickerFlipped(sticker: Sticker) {
        Log.d(TAG, "onStickerFlipped")
    }

    override fun onStickerDoubleTapped(sticker: Sticker) {
        Log.d(TAG, "onDoubleTapped: double tap will be with two click")
    }



    private fun initListener() {
        // Registers this activity for onTouch callbacks from the canvas.
        stickerView.initListener(this)

        // Closes the add menu first if it is open, then asks for any image; the chosen image
        // arrives under PICK_IMAGE.
        btnAllowAccess.setOnClickListener {
            showMenuEdit()
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), PICK_IMAGE)
        }

        back.setOnClickEffectButtonListener(object : EffectRelativeLayout.OnClickEffectButtonListener {
            override fun onClickEffectButton() {
                onBackPressed()
            }
        })

        crop.setOnClickEffectButtonListener(object : EffectRelativeLayout.OnClickEffectButtonListener {
            override fun onClickEffectButton() {
                startUCrop()
            }
        })

        // Swaps the edit menu for the add menu; onTouch and showMenuEdit later reverse this swap.
        add.setOnClickEffectButtonListener(object : EffectRelativeLayout.OnClickEffectButtonListener {
            override fun onClickEffectButton() {
                menuEdit.visibility = View.GONE
                val animation = AnimationUtils.loadAnimation(this@CreatePictureActivity, R.anim.slide_up)
                menuAdd.animation = animation
                menuAdd.visibility = View.VISIBLE
            }
        })

        filters.setOnClickEffectButtonListener(object : EffectRelativeLayout.OnClickEffectButtonListener {
            override fun onClickEffectButton() {
                menuEdit.visibility = View.GONE
                val animation = AnimationUtils.loadAnimation(this@CreatePictureActivity, R.anim.slide_up)
                filterList.animation = animation
                filterList.visibility = View.VISIBLE
            }
        })

        // Reverses the filters button by hiding the filter list and sliding the edit menu back in.
        cancel.setOnClickEffectButtonListener(object : EffectRelativeLayout.OnClickEffectButtonListener {
            override fun onClickEffectButton() {
                filterList.visibility  = View.GONE
                val animation = AnimationUtils.loadAnimation(this@CreatePictureActivity, R.anim.slide_up)
                menuEdit.animation = animation
                menuEdit.visibility = View.VISIBLE
            }
        })

        save.setOnClickEffectButtonListener(object : EffectRelativeLayout.OnClickEffectButtonListener {
            override fun onClickEffectButton() {
                // Nothing to save: the toast shows only when a background is on screen
                // (placeholder hidden), and the handler returns with no feedback otherwise.
                if (!stickerView.haveStickers() && !isFilter) {
                    if (empty.visibility == View.GONE) {
                        Toast.makeText(this@CreatePictureActivity, getString(R.string.photo_exists), Toast.LENGTH_SHORT).show()
                    }
                    return
                }

                // The file is reused across saves, so a later save writes over the same file,
                // which may be the one startUCrop created.
                if (file == null) {
                    file = FileUtil.getNewFile(getString(R.string.app_name))
                }

                if (file == null) {
                    Toast.makeText(this@CreatePictureActivity, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show()
                } else {
                    // Hides the sticker control icons so they are not drawn into the saved image;
                    // onTouch shows them again on the next finger-up.
                    stickerView.showIcons(false)
                    stickerView.save(file!!)
                    Toast.makeText(this@CreatePictureActivity, getString(R.string.saved_successfully), Toast.LENGTH_SHORT ).show()
                }
            }
        })

        down.setOnClickEffectButtonListener(object : EffectRelativeLayout.OnClickEffectButtonListener {
            override fun onClickEffectButton() {
                showMenuEdit()
            }
        })

        // CLEAR_TOP removes any category screen already above this one in the stack; the chosen
        // index returns under REQUEST_CATEGORIES.
        btnCategory.setOnClickListener {
            val intent = Intent(this@CreatePictureActivity, CategoriesActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivityForResult(intent, REQUEST_CATEGORIES)
        }

        btnNext.setOnClickListener {
            // Wraps around: with 5 categories, index 4 advances to 0.
            currentCategory = (currentCategory + 1) % categories.size

            tvNameCategory.text = categories[currentCategory].folder.replace("_", " ")
            tvNextCategory.text = categories[(currentCategory + 1) % categories.size].folder.replace("_", " ")

            icons = getIcons(this, categories[currentCategory].path)
            adapter.resetList(categories[currentCategory].folder ,icons)
        }

        // Writes the canvas to a new file on each press; that file is removed from MediaStore when
        // the share chooser returns under SHARE_REQUEST_CODE.
        store.setOnClickEffectButtonListener(object : EffectRelativeLayout.OnClickEffectButtonListener {
            override fun onClickEffectButton() {
                fileShare = FileUtil.getNewFile(getString(R.string.app_name))
                if (fileShare == null) {
                    Toast.makeText(this@CreatePictureActivity, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show()
                } else {
                    stickerView.showIcons(false)
                    stickerView.save(fileShare!!)

                    // Uri.fromFile gives a file scheme URI, which is what the share intent's
                    // stream extra carries.
                    val uri = Uri.fromFile(fileShare)

                    if (uri != null) {
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        shareIntent.type = "image/*"
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                        startActivityForResult(
                            Intent.createChooser(
                                shareIntent,
                                getString(R.string.share_via)
                            ), SHARE_REQUEST_CODE
                        )

                    }
                }
            }
        })
    }

    // Toggles the edit menu: hides it when its visibility matches the touch-up state, otherwise shows it
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only ACTION_UP counts: an up event with the menu gone shows it, and a down event with
        // the menu gone takes the first branch and keeps it hidden.
        val isTouchedEdit = event?.action == MotionEvent.ACTION_UP
        if (isTouchedEdit == (menuEdit.visibility == View.VISIBLE)) {
            // Returns without calling super when onTouch has just closed the add menu and shown
            // the edit menu.
            if (isShowMenuEdit) return true
            val animation = AnimationUtils.loadAnimation(this, R.anim.slide_down)
            menuEdit.animation = animation
            menuEdit.visibility = View.GONE
        } else if (isTouchedEdit == (menuEdit.visibility == View.GONE)) {
            // The add menu and edit menu are shown one at a time, so showing the edit menu closes
            // the add menu.
            if (menuAdd.visibility == View.VISIBLE) {
                menuAdd.visibility = View.GONE
            }
            val animation = AnimationUtils.loadAnimation(this, R.anim.slide_up)
            menuEdit.animation = animation
            menuEdit.visibility = View.VISIBLE
        }
        return super.onTouchEvent(event)
    }

    /**
     * Called by the canvas on each touch; the finger-up brings back the control icons hidden by
     * save or share.
     */
    override fun onTouch(event: MotionEvent?) {
        if (event?.action == MotionEvent.ACTION_UP) {
            stickerView.showIcons(true)
        }
        isShowMenuEdit = showMenuEdit()
    }

    /**
     * Returns true only when the add menu was open and got replaced by the edit menu; otherwise it
     * changes nothing.
     */
    private fun showMenuEdit(): Boolean {
        if (menuAdd.visibility == View.VISIBLE) {
            menuAdd.visibility = View.GONE

            val animation = AnimationUtils.loadAnimation(this, R.anim.slide_up)
            menuEdit.animation = animation
            menuEdit.visibility = View.VISIBLE
            return true
        }
        return false
    }


    /**
     * Writes the current canvas with its stickers to a new file and crops that file in place,
     * because the source and destination URIs are the same; the result arrives under
     * UCrop.REQUEST_CROP.
     */
    private fun startUCrop() {
        file = FileUtil.getNewFile(getString(R.string.app_name))

        if (file != null) {
            stickerView.save(file!!)
            UCrop.of(Uri.fromFile(file), Uri.fromFile(file))
                .withOptions(getUCropOptions())
                .start(this, UCrop.REQUEST_CROP)
        } else {
            Toast.makeText(this, getString(R.string.can_not_crop), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Free-form crop area, output written as JPEG at quality 90.
     */
    private fun getUCropOptions(): UCrop.Options {
        val options = UCrop.Options()
        options.setFreeStyleCropEnabled(true)
        options.setStatusBarColor(Color.BLACK)
        options.setToolbarColor(Color.WHITE)
        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.colorPrimary))
        options.setToolbarWidgetColor(ContextCompat.getColor(this, android.R.color.black))
        options.setToolbarTitle(getString(R.string.crop))
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
        options.setCompressionQuality(90)
        return options
    }

    /**
     * The check needs both read and write storage permission, but only write is requested; pos is
     * kept so onRequestPermissionsResult can add the icon after a grant.
     */
    override fun onAlienClick(position: Int) {
        pos = position
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED) {

            val sticker = icons[position]
            // A null bitmap is skipped, so a missing icon file adds nothing.
            var pictureBitmap = getIconBitmap(this, categories[currentCategory].folder, sticker.name)
            if (pictureBitmap != null) {
                stickerView.addSticker(BitmapSticker(pictureBitmap))
            }
        } else {
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                PERM_RQST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults[0] matches the single write permission requested in onAlienClick.
        if (requestCode == PERM_RQST_CODE && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Adds the icon that was tapped before the permission dialog, using the icons list and
            // category current at the time of the grant.
            if (pos != -1) {
                val sticker = icons[pos]
                var pictureBitmap = getIconBitmap(this, categories[currentCategory].folder, sticker.name)
                if (pictureBitmap != null) {
                    stickerView?.addSticker(BitmapSticker(pictureBitmap))
                }
            }
        }
    }

    /**
     * Routes each returning screen by its request code; codes not listed are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PICK_IMAGE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val imageUri: Uri? = data?.data
                        imageUri?.let {
                            try {
                                // Any exception from opening or decoding the stream is caught and
                                // printed, which leaves the screen as it was; use closes the
                                // stream after decoding.
                                val inputStream: InputStream? = contentResolver?.openInputStream(it)
                                inputStream?.use {
                                    val bitmap: Bitmap? = BitmapFactory.decodeStream(inputStream)

                                    bitmap?.let { bm ->
                                        val displayMetrics = DisplayMetrics()
                                        windowManager?.defaultDisplay?.getMetrics(displayMetrics)
                                        val width: Int = displayMetrics.widthPixels
                                        val height: Int = displayMetrics.heightPixels

                                        empty?.visibility = View.GONE
                                        stickerView?.visibility = View.VISIBLE
                                        // Like configBackground, the picked image is scaled to the
                                        // screen's pixel size before it becomes the background.
                                        stickerView?.setBackgroundBitmap(bm.resize(width, height))
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // Cancelling the picker switches back to the empty placeholder even when a
                    // background was already loaded.
                    Activity.RESULT_CANCELED -> {
                        empty?.visibility = View.VISIBLE
                        stickerView?.visibility = View.GONE
                    }
                }
            }
            UCrop.REQUEST_CROP -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        data?.let {
                            val resultUri = UCrop.getOutput(it)
                            // The cropped image already contains the stickers flattened by
                            // startUCrop, so the live stickers are removed to avoid drawing them
                            // twice.
                            stickerView?.removeAllStickers()
                            stickerView?.resetBackgroundBitmap(MediaStore.Images.Media.getBitmap(contentResolver, resultUri))
                        }
                    }
                    Activity.RESULT_CANCELED -> {
                        // Cancelling the crop removes the MediaStore entry for the file that
                        // startUCrop wrote.
                        deleteFileInContentResolver(file?.absolutePath)
                    }
                    UCrop.RESULT_ERROR -> {
                        val cropError = UCrop.getError(data!!)
                        cropError!!.printStackTrace()
                    }
                }
            }
            REQUEST_CATEGORIES -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        data?.let {
                            // Falls back to the first category when the extra is absent.
                            currentCategory = it.getIntExtra(EXTRA_CATEGORIES, 0)
                            tvNameCategory?.text = categories[currentCategory].folder.replace("_", " ")
                            tvNextCategory?.text = categories[(currentCategory + 1) % categories.size].folder.replace("_", " ")

                            icons = getIcons(this@CreatePictureActivity, categories[currentCategory].path)
                            adapter.resetList(categories[currentCategory].folder ,icons)
                        }
                    }
                }
            }

            // Runs for any result code, because the share chooser's result does not say whether
            // sharing took place.
            SHARE_REQUEST_CODE -> deleteFileInContentResolver(fileShare?.absolutePath)
        }
    }

    /**
     * Deletes MediaStore rows whose DATA column equals the path, then asks the media scanner to
     * rescan the file if it is still on disk; the result is ignored by both callers.
     */
    private fun deleteFileInContentResolver(path: String?): Boolean {
        path?.let {
            val where = MediaStore.Images.Media.DATA + "=?"
            val selectionArgs = arrayOf(path)

            val rowDeleted: Int? = contentResolver?.delete(getUriMediaStoreFiles(), where, selectionArgs)
            val file = File(path)
            if (file.exists()) {
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            }
            // A content resolver delete returns a row count of zero or more, so any non-null path
            // yields true, and only a null path yields false.
            return rowDeleted == null || rowDeleted != -1
        }
        return false
    }
}
