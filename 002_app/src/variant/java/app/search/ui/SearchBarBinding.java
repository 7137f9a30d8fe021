/*
 * Holds typed, non-null references to the views of a search bar laid out in a ConstraintLayout, so
 * callers can reach those views without looking them up by id. A caller builds it once through the
 * constructor with views that are already inflated. It then reads the public final fields and gets
 * the top-level view from getRoot. Each field is final, so it is set once in the constructor and
 * cannot be reassigned.
 */
package app.search.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

/**
 * Implements ViewBinding so that code handling bindings generically can get the root view through
 * getRoot.
 */
public final class SearchBarBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final AppCompatImageButton backButton;

    @NonNull
    public final AppCompatImageButton searchButton;

    @NonNull
    public final AppCompatImageButton closeButton;

    @NonNull
    public final AppCompatImageButton filterButton;

    @NonNull
    public final AppCompatImageButton menuButton;

    @NonNull
    public final ContentLoadingProgressBar progressBar;

    /**
     * Binding for a nested sub-layout, exposed as one object rather than as its individual views.
     */
    @NonNull
    public final IncludedBinding includedBinding;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView emptyText;

    /**
     * Stores each kept argument in the field of the same name. The NonNull annotations are not
     * checked at runtime here, so a null argument is stored as is.
     */
    public SearchBarBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull Barrier buttonBarrier,
            @NonNull View divider,
            @NonNull EditText searchInput,
            @NonNull Group modeGroup,
            @NonNull Guideline contentGuideline,
            @NonNull AppCompatImageButton backButton,
            @NonNull AppCompatImageButton searchButton,
            @NonNull AppCompatImageButton closeButton,
            @NonNull AppCompatImageButton filterButton,
            @NonNull AppCompatImageButton menuButton,
            @NonNull AppCompatImageButton resizeButton,
            @NonNull ContentLoadingProgressBar progressBar,
            @NonNull Space inputEndSpace,
            @NonNull IncludedBinding includedBinding,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull TextView emptyText,
            @NonNull View addressBackground) {
        this.rootView = rootView;
        this.searchInput = searchInput;
        this.backButton = backButton;
        this.searchButton = searchButton;
        this.closeButton = closeButton;
        this.filterButton = filterButton;
        this.menuButton = menuButton;
        this.progressBar = progressBar;
        this.includedBinding=includedBinding;
        this.titleText=titleText;
        this.subtitleText=subtitleText;
        this.emptyText=emptyText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the same ConstraintLayout that was passed to the constructor, which is the view
        // to attach to a parent or set as content.
        return rootView;
    }

}
