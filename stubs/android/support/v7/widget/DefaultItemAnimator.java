package android.support.v7.widget;

/**
 * Replacement for the support library's DefaultItemAnimator. RecyclerView here never adds,
 * removes or moves a row after setAdapter, so there is nothing to animate.
 */
public class DefaultItemAnimator {
}
