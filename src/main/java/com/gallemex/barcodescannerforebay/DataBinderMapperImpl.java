/*
 * Maps this app's layouts to their data binding classes under the androidx DataBinderMapper
 * contract. A layout resource id is first turned into a small local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then reads the root view's tag and picks the binding
 * class for the matching resource-folder variant, such as landscape or sw480dp. getLayoutId goes
 * the other way, from a tag string to a layout resource id, and convertBrIdToString turns a
 * binding variable id into its name. collectDependencies returns the base adapters mapper as this
 * mapper's one dependency.
 */
package com.gallemex.barcodescannerforebay;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import databinding.AdditemActBinding;
import databinding.AdditemActLandBinding;
import databinding.AdditemActSw480dpLandBinding;
import databinding.AdditemFragBinding;
import databinding.ApiFragBinding;
import databinding.ItemBinding;
import databinding.ItemsActBinding;
import databinding.ItemsActSw480dpBinding;
import databinding.ItemsFragBinding;
import databinding.ScanActBinding;
import databinding.ScanFragBinding;
import databinding.SettingsActBinding;
import databinding.StatisticsActBinding;
import databinding.StatisticsFragBinding;
import databinding.ViewPagerFragBinding;
import databinding.ViewPagerFragLandBinding;
import databinding.ViewPagerItemBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The local layout constants run from 1 to 13, so 0, which SparseIntArray.get returns for a
 * missing key, can mean "not one of these layouts".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ADDITEMACT = 1;

  private static final int LAYOUT_ADDITEMFRAG = 2;

  private static final int LAYOUT_APIFRAG = 3;

  private static final int LAYOUT_ITEM = 4;

  private static final int LAYOUT_ITEMSACT = 5;

  private static final int LAYOUT_ITEMSFRAG = 6;

  private static final int LAYOUT_SCANACT = 7;

  private static final int LAYOUT_SCANFRAG = 8;

  private static final int LAYOUT_SETTINGSACT = 9;

  private static final int LAYOUT_STATISTICSACT = 10;

  private static final int LAYOUT_STATISTICSFRAG = 11;

  private static final int LAYOUT_VIEWPAGERFRAG = 12;

  private static final int LAYOUT_VIEWPAGERITEM = 13;

  /**
   * Keys are R.layout ids and values are the local constants above. The capacity of 13 equals the
   * number of entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    // Each layout is put here once, even when it has several folder variants. The variants are
    // told apart later by the view tag, not by resource id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gallemex.barcodescannerforebay.R.layout.additem_act, LAYOUT_ADDITEMACT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.gallemex.barcodescannerforebay.R.layout.additem_frag, LAYOUT_ADDITEMFRAG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.gallemex.barcodescannerforebay.R.layout.api_frag, LAYOUT_APIFRAG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.gallemex.barcodescannerforebay.R.layout.item, LAYOUT_ITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.gallemex.barcodescannerforebay.R.layout.items_act, LAYOUT_ITEMSACT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.gallemex.barcodescannerforebay.R.layout.items_frag, LAYOUT_ITEMSFRAG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.gallemex.barcodescannerforebay.R.layout.scan_act, LAYOUT_SCANACT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.gallemex.barcodescannerforebay.R.layout.scan_frag, LAYOUT_SCANFRAG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.gallemex.barcodescannerforebay.R.layout.settings_act, LAYOUT_SETTINGSACT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.gallemex.barcodescannerforebay.R.layout.statistics_act, LAYOUT_STATISTICSACT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.gallemex.barcodescannerforebay.R.layout.statistics_frag, LAYOUT_STATISTICSFRAG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.gallemex.barcodescannerforebay.R.layout.viewpager_frag, LAYOUT_VIEWPAGERFRAG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.gallemex.barcodescannerforebay.R.layout.viewpager_item, LAYOUT_VIEWPAGERITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id yields 0, which skips the switch and falls through to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag names the resource folder and the layout file, as the strings compared below show.
      // A root view without a tag cannot be matched to a variant, so the method fails loudly
      // instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Worked case: R.layout.additem_act maps to 1. A root tagged
        // "layout-sw480dp-land/additem_act_0" fails the first two equals checks and yields
        // AdditemActSw480dpLandBinding. A tag from any other layout throws here and never reaches
        // another case.
        case  LAYOUT_ADDITEMACT: {
          if ("layout/additem_act_0".equals(tag)) {
            return new AdditemActBinding(component, view);
          }
          if ("layout-land/additem_act_0".equals(tag)) {
            return new AdditemActLandBinding(component, view);
          }
          if ("layout-sw480dp-land/additem_act_0".equals(tag)) {
            return new AdditemActSw480dpLandBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for additem_act is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDITEMFRAG: {
          if ("layout/additem_frag_0".equals(tag)) {
            return new AdditemFragBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for additem_frag is invalid. Received: " + tag);
        }
        case  LAYOUT_APIFRAG: {
          if ("layout/api_frag_0".equals(tag)) {
            return new ApiFragBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for api_frag is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEM: {
          if ("layout/item_0".equals(tag)) {
            return new ItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSACT: {
          if ("layout/items_act_0".equals(tag)) {
            return new ItemsActBinding(component, view);
          }
          if ("layout-sw480dp/items_act_0".equals(tag)) {
            return new ItemsActSw480dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for items_act is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSFRAG: {
          if ("layout/items_frag_0".equals(tag)) {
            return new ItemsFragBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for items_frag is invalid. Received: " + tag);
        }
        case  LAYOUT_SCANACT: {
          if ("layout/scan_act_0".equals(tag)) {
            return new ScanActBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for scan_act is invalid. Received: " + tag);
        }
        case  LAYOUT_SCANFRAG: {
          if ("layout/scan_frag_0".equals(tag)) {
            return new ScanFragBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for scan_frag is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSACT: {
          if ("layout/settings_act_0".equals(tag)) {
            return new SettingsActBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_act is invalid. Received: " + tag);
        }
        case  LAYOUT_STATISTICSACT: {
          if ("layout/statistics_act_0".equals(tag)) {
            return new StatisticsActBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for statistics_act is invalid. Received: " + tag);
        }
        case  LAYOUT_STATISTICSFRAG: {
          if ("layout/statistics_frag_0".equals(tag)) {
            return new StatisticsFragBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for statistics_frag is invalid. Received: " + tag);
        }
        // The landscape tag is tested before the default one. The two strings never both match, so
        // this order does not change which class is returned.
        case  LAYOUT_VIEWPAGERFRAG: {
          if ("layout-land/viewpager_frag_0".equals(tag)) {
            return new ViewPagerFragLandBinding(component, view);
          }
          if ("layout/viewpager_frag_0".equals(tag)) {
            return new ViewPagerFragBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewpager_frag is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPAGERITEM: {
          if ("layout/viewpager_item_0".equals(tag)) {
            return new ViewPagerItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewpager_item is invalid. Received: " + tag);
        }
      }
    }
    // Only reached for layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP. Every known id either
    // returns a binding or throws inside the switch.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout, only the first view's tag is checked, and only for presence. A missing
    // tag throws; every other input ends in the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag, or one not in InnerLayoutIdLookup, gives 0, the same "not found" value used for
    // layout ids. For example, "layout-land/viewpager_frag_0" returns R.layout.viewpager_frag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 9 return null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is needed because this class has the same simple name.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Table from index to name for binding variables, read by convertBrIdToString. "viewmodel" at 4
   * and "viewModel" at 9 are separate entries because the names differ in case.
   */
  private static class InnerBrLookup {
    /**
     * Keys run from 0 to 9 with no gaps; the capacity of 10 matches that count.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(10);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "listener");
      sKeys.put(3, "stats");
      sKeys.put(4, "viewmodel");
      sKeys.put(5, "webViewClient");
      sKeys.put(6, "browserListener");
      sKeys.put(7, "compareListener");
      sKeys.put(8, "flashClickListener");
      sKeys.put(9, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Seventeen tags, one per layout variant, map back to only 13 layout ids. additem_act has
     * three tags, and items_act and viewpager_frag have two each.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(17);

    static {
      sKeys.put("layout/additem_act_0", com.gallemex.barcodescannerforebay.R.layout.additem_act);
      sKeys.put("layout-land/additem_act_0", com.gallemex.barcodescannerforebay.R.layout.additem_act);
      sKeys.put("layout-sw480dp-land/additem_act_0", com.gallemex.barcodescannerforebay.R.layout.additem_act);
      sKeys.put("layout/additem_frag_0", com.gallemex.barcodescannerforebay.R.layout.additem_frag);
      sKeys.put("layout/api_frag_0", com.gallemex.barcodescannerforebay.R.layout.api_frag);
      sKeys.put("layout/item_0", com.gallemex.barcodescannerforebay.R.layout.item);
      sKeys.put("layout/items_act_0", com.gallemex.barcodescannerforebay.R.layout.items_act);
      sKeys.put("layout-sw480dp/items_act_0", com.gallemex.barcodescannerforebay.R.layout.items_act);
      sKeys.put("layout/items_frag_0", com.gallemex.barcodescannerforebay.R.layout.items_frag);
      sKeys.put("layout/scan_act_0", com.gallemex.barcodescannerforebay.R.layout.scan_act);
      sKeys.put("layout/scan_frag_0", com.gallemex.barcodescannerforebay.R.layout.scan_frag);
      sKeys.put("layout/settings_act_0", com.gallemex.barcodescannerforebay.R.layout.settings_act);
      sKeys.put("layout/statistics_act_0", com.gallemex.barcodescannerforebay.R.layout.statistics_act);
      sKeys.put("layout/statistics_frag_0", com.gallemex.barcodescannerforebay.R.layout.statistics_frag);
      sKeys.put("layout-land/viewpager_frag_0", com.gallemex.barcodescannerforebay.R.layout.viewpager_frag);
      sKeys.put("layout/viewpager_frag_0", com.gallemex.barcodescannerforebay.R.layout.viewpager_frag);
      sKeys.put("layout/viewpager_item_0", com.gallemex.barcodescannerforebay.R.layout.viewpager_item);
    }
  }
}
