package taldavik.options;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

/**
 * A time picker dialog opened at the "hour" and "minute" arguments; the chosen time goes to the call back.
 */
public class TimePickerFragment extends DialogFragment {
	private TimePickerDialog.OnTimeSetListener callBack;

	public void setCallBack(TimePickerDialog.OnTimeSetListener callBack) {
		this.callBack = callBack;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		return new TimePickerDialog(getActivity(), callBack, args.getInt("hour"), args.getInt("minute"),
				DateFormat.is24HourFormat(getActivity()));
	}
}
