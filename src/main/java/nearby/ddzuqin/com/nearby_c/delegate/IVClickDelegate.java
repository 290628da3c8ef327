/*
 * Callback contract for passing a view click on to another object.
 */
package nearby.ddzuqin.com.nearby_c.delegate;

import android.view.View;

public interface IVClickDelegate {
    void onClick(View v);
}
