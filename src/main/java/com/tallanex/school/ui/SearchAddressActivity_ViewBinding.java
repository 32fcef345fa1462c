/*
 * Wires SearchAddressActivity's edit text, list and map view fields from a source view. It routes
 * clicks on the back, save and cancel views to the activity's onClick through debounced listeners.
 * Those three views are kept only so that unbind can detach their listeners. unbind works once and
 * throws on a second call.
 */
package com.tallanex.school.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.tallanex.school.R;

public class SearchAddressActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value marks the bindings as already cleared.
   */
  private SearchAddressActivity target;

  private View backView;
  private View saveView;
  private View cancelView;

  public SearchAddressActivity_ViewBinding(final SearchAddressActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has the wrong type. The
    // quoted text names the field in that error.
    target.addressEt = Utils.findRequiredViewAsType(source, R.id.search_address_et, "field 'addressEt'", EditText.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.search_address_listview, "field 'mListView'", ListView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.search_map, "field 'mapView'", MapView.class);
    // The back, save and cancel views are only click sources and are not stored in the activity.
    view = Utils.findRequiredView(source, R.id.title_back_img, "method 'onClick'");
    backView = view;
    // Debouncing lets a quick double tap on save send only one updateAddress request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_search_save_tv, "method 'onClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_cancel_iv, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SearchAddressActivity target = this.target;
    // Reading target and then nulling it makes a second unbind throw instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling mapView here is why SearchAddressActivity.onDestroy calls mapView.onDestroy before
    // unbinding.
    target.addressEt = null;
    target.mListView = null;
    target.mapView = null;

    // Listeners are removed from the kept views so they no longer hold references back to the
    // activity.
    backView.setOnClickListener(null);
    backView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
