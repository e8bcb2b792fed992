// Stand-in for the PtrDefaultHandler2 of the pull-to-refresh library (in.srain.cube.views.ptr), written from this project's callers.
package in.srain.cube.views.ptr;

/**
 * Called by a PtrFrameLayout when a pull down refreshes or a pull up loads more.
 */
public abstract class PtrDefaultHandler2 {

    public abstract void onRefreshBegin(PtrFrameLayout frame);

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);
}
