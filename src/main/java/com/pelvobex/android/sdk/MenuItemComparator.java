/*
 * Sorts menu items in ascending order of their seq field read as an integer; UpdateCheckCallback
 * uses it on the menu list.
 */
package com.pelvobex.android.sdk;

import java.util.Comparator;

import com.pelvobex.android.sdk.core.MenuItem;

final class MenuItemComparator implements Comparator{
     final PelvoBex pelvoBex;
     MenuItemComparator(PelvoBex pelvoBex){
         this.pelvoBex=pelvoBex;
     }
        @Override
        public final int compare(Object o1, Object o2) {
            MenuItem item1=(MenuItem) o1;
            MenuItem item2=(MenuItem) o2;
            // A seq that is not a whole number makes parseInt throw and stops the sort.
            return Integer.compare(Integer.parseInt(item1.seq), Integer.parseInt(item2.seq));
        }
    }
