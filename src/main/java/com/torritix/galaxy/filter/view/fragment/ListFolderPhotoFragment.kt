/*
 * Shows media folders in a grid and loads them off the main thread, but only once the storage
 * permission has been checked. A load runs on start, on swipe-to-refresh, and when a FOLDER_PHOTO
 * EventBus message arrives. Each result replaces the `folders` list, is sorted with
 * FolderComparator into the adapter, and triggers a menu refresh, so the sort item appears only
 * when there are folders. The sort dialog re-sorts the kept list without loading again. onStop
 * drops pending loads and unregisters from EventBus, and onStart repeats both the load and the
 * registration.
 */
package com.torritix.galaxy.filter.view.fragment

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torritix.galaxy.filter.R
import com.torritix.galaxy.filter.model.FolderPhoto
import com.torritix.galaxy.filter.utils.ListFolderPhotoObservable
import com.torritix.galaxy.filter.view.activity.FolderPhotoActivity
import com.torritix.galaxy.filter.view.adapter.FolderPhotoAdapter
import com.torritix.galaxy.filter.view.widget.GridItemDecoration
import io.monapp.gallery.sort.FolderComparator
import io.reactivex.Observable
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

@RuntimePermissions
class ListFolderPhotoFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener  {

    /**
     * Holds the running folder load so onStop can dispose it before the fragment stops.
     */
    private val disposables = CompositeDisposable()

    private lateinit var folderAdapter: FolderPhotoAdapter

    /**
     * Holds the last loaded folders in load order, unsorted. onPrepareOptionsMenu and the sort
     * dialog callback read it.
     */
    private var folders = ArrayList<FolderPhoto>()

    private var handler = Handler()

    /**
     * Turns off the refresh spinner. It calls requireView, which throws once the view is gone, so
     * both onStop and onDestroy remove it from the handler.
     */
    private val runnable = object : Runnable {
        override fun run() {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not
        // called.
        setHasOptionsMenu(true)
    }

    override fun onRefresh() {
        loadFolderListWithPermissionCheck()
        // The load is asynchronous, so the spinner is hidden right away rather than when the data
        // arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_folder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(this)
        initList()
    }

    override fun onStart() {
        super.onStart()
        // The list reloads on every start. Registering here pairs with the unregister in onStop.
        loadFolderListWithPermissionCheck()
        EventBus.getDefault().register(this)
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun loadFolderList() {
        // Returns when the fragment is detached, so `context!!` below has a value.
        if (context == null) return
        disposables.add(
                Observable.create(ListFolderPhotoObservable(context!!))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    // The list is cleared and refilled in place, so `folders`
                                    // stays the same object.
                                    folders.clear()
                                    folders.addAll(it)

                                    if (folders.isEmpty()) {
                                        Toast.makeText(requireContext(), getString(R.string.no_images_videos_available), Toast.LENGTH_SHORT).show()
                                    }

                                    // The unsorted list is passed, and submitList sorts a copy.
                                    submitList(it)

                                    (context as? AppCompatActivity)?.invalidateOptionsMenu()
                                },
                                {
                                    // On failure the error is only printed, and the previous
                                    // folders and adapter contents stay as they were.
                                    it.printStackTrace()
                                }
                        )
        )
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onShowRationaleReadExternal(request: PermissionRequest) {
        // Shows no rationale UI and goes straight on to the system permission request.
        request.proceed()
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onNeverAskAgainReadExternal() {
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onPermissionDeniedReadExternal() {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This passes the result to the dispatcher extension of the same name, which takes only
        // the code and results. That extension either loads or calls a denial hook.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun submitList(list: List<FolderPhoto>) {
        // Each call builds a new sorted list, e.g. [B, A] from `folders` becomes a new [A, B] if
        // the comparator orders A first, while `folders` keeps its order.
        folderAdapter.submitList(list.asSequence().sortedWith(FolderComparator()).toMutableList())
    }

    private fun initList() {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.list)

        // The column count comes from resources, and the decoration below uses the same value so
        // the spacing matches the grid.
        recyclerView.layoutManager = GridLayoutManager(requireContext(), resources.getInteger(R.integer.number_column_folder))

        recyclerView.addItemDecoration(GridItemDecoration(resources.getInteger(R.integer.number_column_folder),
                resources.getDimensionPixelOffset(R.dimen.space_between_column_folder_view)))

        // folderAdapter is lateinit and is set only here. If it were skipped, a later submitList
        // would throw UninitializedPropertyAccessException.
        context?.let {
            folderAdapter = FolderPhotoAdapter(requireContext())
            recyclerView.adapter = folderAdapter
        }
    }

    /**
     * Only FOLDER_PHOTO reloads the folders, and every other event is ignored.
     */
    @Subscribe
    fun getMessage(dataEventsBus: FolderPhotoActivity.DataEventsBus) {
        when (dataEventsBus.eventsBus) {

            FolderPhotoActivity.EventsBus.FOLDER_PHOTO -> {
                loadFolderListWithPermissionCheck()
            }
            else -> {}
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_list_folder, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // With zero folders the sort item is hidden. The invalidateOptionsMenu call after each
        // load re-runs this check.
        menu.findItem(R.id.sort).isVisible = folders.size > 0
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.sort) {
            // Falls through to super, so the return value is whatever the superclass gives.
            showSortConfig()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun showSortConfig() {
        val dialog = SortConfigDialogFragment()
        // When the dialog reports completion, the kept folders are sorted again without reloading.
        dialog.setSortConfigCompletedListener {
            submitList(folders)
        }
        dialog.show(childFragmentManager, "sort")
    }

    override fun onStop() {
        super.onStop()
        // A load still running is dropped; onStart loads again.
        disposables.clear()
        handler.removeCallbacks(runnable)
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        // Repeats the onStop cleanup before the fragment is destroyed.
        handler.removeCallbacks(runnable)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
