/*
 * Shows media files in a grid where header items take a whole row and other items take one cell.
 * Each load goes through loadPhotosWithPermissionCheck to loadPhotos. loadPhotos reads the list
 * from getTaskLoadPhoto on an io thread, and groupMediaFile then runs
 * GroupMediaFileByDayObservable on a new thread. The grouped list is handed to both spanSizeLookup
 * and adapter on the main thread. Loads start in onStart, on swipe-to-refresh and on EventBus
 * messages, which arrive only between onStart and onStop. Every subscription goes into
 * disposables, which is created in onViewCreated and disposed in onDestroyView.
 */
package com.torritix.galaxy.filter.view.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torritix.galaxy.filter.R
import com.torritix.galaxy.filter.model.MediaFile
import com.torritix.galaxy.filter.model.SectionItem
import com.torritix.galaxy.filter.utils.GroupMediaFileByDayObservable
import com.torritix.galaxy.filter.utils.ListMediaFileObservable
import com.torritix.galaxy.filter.view.activity.FolderPhotoActivity.DataEventsBus
import com.torritix.galaxy.filter.view.activity.FolderPhotoActivity.EventsBus
import com.torritix.galaxy.filter.view.adapter.MediaFileAdapter
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 * The dispatcher extension functions call loadPhotos and the rationale, denied and never-ask
 * handlers from outside the class, so those methods must stay non-private; the class is open so
 * subclasses can override getTaskLoadPhoto.
 */
@RuntimePermissions
open class ListPhotoFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * The adapter and spanSizeLookup must always receive the same list, because the lookup reads
     * items by adapter position.
     */
    private lateinit var adapter: MediaFileAdapter
    private lateinit var spanSizeLookup: MediaFileSpanSizeLookup
    private lateinit var disposables: CompositeDisposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener(this)
        // A new container is made for each view, because a disposed CompositeDisposable disposes
        // anything added to it later; it must exist before onStart calls loadPhotos.
        disposables = CompositeDisposable()
        initList()
    }

    override fun onRefresh() {
        loadPhotosWithPermissionCheck()
        // The spinner is cleared at once, so it does not track the load, which finishes later on
        // another thread.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
            false
    }

    override fun onStart() {
        super.onStart()
        loadPhotosWithPermissionCheck()
        // Registering here and unregistering in onStop limits message delivery to the started
        // state.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun getMessage(dataEventsBus: DataEventsBus) {
        when {
            dataEventsBus.eventsBus == EventsBus.PHOTO -> {
                // A null or empty list ends handling here.
                if (dataEventsBus.data.isNullOrEmpty()) return
                when {
                    // A one-item list starts a fresh load, and the posted list is still shown
                    // below.
                    dataEventsBus.data!!.size == 1 -> {
                        loadPhotosWithPermissionCheck()
                    }
                    dataEventsBus.data!!.isEmpty() -> {
                        loadPhotosWithPermissionCheck()
                    }
                }
                // The posted list replaces the shown one, then onRefresh starts one more load
                // whose grouped result later overwrites it.
                spanSizeLookup.submitList(dataEventsBus.data!!)
                adapter.submitList(dataEventsBus.data!!.toMutableList())
                onRefresh()
            }
            dataEventsBus.eventsBus == EventsBus.CHANGE_DATA -> {
                loadPhotosWithPermissionCheck()
                // RELOAD_DATA is posted as an EventsBus value, not a DataEventsBus, so getMessage
                // does not receive its own post.
                EventBus.getDefault().post(EventsBus.RELOAD_DATA)
            }
        }
    }

    private fun initList() {
        adapter = MediaFileAdapter()

        val layoutManager = GridLayoutManager(
            context,
            resources.getInteger(R.integer.number_column_media_file)
        )

        // The lookup uses the same column count as the layout manager, so a header that spans
        // numberColumn fills exactly one row.
        spanSizeLookup =
            MediaFileSpanSizeLookup(resources.getInteger(R.integer.number_column_media_file))
        layoutManager.spanSizeLookup = spanSizeLookup

        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = layoutManager

        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapter
    }

    /**
     * Subclasses can override this to load a different set of files; the default builds a
     * ListMediaFileObservable from the current context.
     */
    open fun getTaskLoadPhoto(): ObservableOnSubscribe<List<MediaFile>> {
        return ListMediaFileObservable(context)
    }

    @SuppressLint("CheckResult")
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun loadPhotos() {
        // The list is read on an io thread and delivered on the main thread. An empty result shows
        // a toast and is still grouped, so the grid is cleared. Errors are only printed.
        val loadDisposable = Observable.create(getTaskLoadPhoto())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.wtf("ListPhotoFragment", it.toString())
                if (it.isEmpty()) {
                    Toast.makeText(
                        context,
                        getString(R.string.no_images_videos_available),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                groupMediaFile(it)
            }, { throwable -> throwable.printStackTrace() })
        disposables.add(loadDisposable)
    }

    private fun groupMediaFile(list: List<MediaFile>) {
        // Grouping runs on its own new thread; its result goes to the lookup and the adapter
        // together on the main thread.
        val groupDisposable = Observable.create(GroupMediaFileByDayObservable(list))
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                spanSizeLookup.submitList(it)
                adapter.submitList(it.toMutableList())
            }, { it.printStackTrace() })
        disposables.add(groupDisposable)
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onShowRationaleReadExternal(request: PermissionRequest) {
        // Asks the system for the permission at once, with no rationale shown first.
        request.proceed()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the dispatcher extension, which calls loadPhotos if the permission
        // was granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onDestroyView() {
        // Disposing before the view is torn down stops pending results from reaching the adapter
        // of a destroyed view.
        disposables.dispose()
        super.onDestroyView()
    }

    /**
     * Both denial handlers are empty, so a refused permission leaves the current list unchanged.
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onNeverAskAgainReadExternal() {}

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onPermissionDeniedReadExternal() {}
}
