/*
 * Routes every keypad and toolbar click on CollectActivity by view id to the activity's input,
 * amount, gathering and navigation methods.
 */
package com.welratro.edc.consumerandmerchant;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.welratro.edc.R;

class CollectKeypadClickListener
  implements View.OnClickListener
{
  final CollectActivity collectActivity;

  CollectKeypadClickListener(CollectActivity collectActivity)
  {
    this.collectActivity = collectActivity;
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    case R.id.quit:
      // Starts SellTicketActivity with request code 1 and then finishes this activity.
      this.collectActivity.startAnotherActivityForResult(SellTicketActivity.class, null, 1, 0, 0);
      this.collectActivity.finish();
      return;
    case R.id.num_1:
    case R.id.num_2:
    case R.id.num_3:
    case R.id.num_4:
    case R.id.num_5:
    case R.id.num_6:
    case R.id.num_7:
    case R.id.num_8:
    case R.id.num_0:
    case R.id.num_9:
      // The digit that is appended is the button's own label text.
      this.collectActivity.appendInput(((Button)view).getText());
      return;
    case R.id.dzero:
      this.collectActivity.deleteLastChar();
      return;
    case R.id.empty:
      this.collectActivity.clearInput();
      return;
    case R.id.clean:
      // The clean button's current label is passed to appendAmount, not a fixed value.
      this.collectActivity.appendAmount(this.collectActivity.cleanButton.getText());
      return;
    case R.id.gathering:
      this.collectActivity.showGathering();
      return;
    // Only the setting id reaches the toast, because every other case returns first.
    case R.id.setting:
    }
    Toast.makeText(this.collectActivity.getApplicationContext(), "Menu Test", Toast.LENGTH_SHORT).show();
  }
}
