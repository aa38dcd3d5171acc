package com.weltera.canalestdtver;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/** The cast framework's expanded controls: its ExpandedControllerActivity is abstract. */
public class ExpandedControlsActivity extends ExpandedControllerActivity {
}
