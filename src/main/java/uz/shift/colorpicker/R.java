package uz.shift.colorpicker;

/**
 * Resource identifiers for the color picker.
 * 
 */
public final class R {

	public static final class attr {
		public static final int colors = 2130903147;
		public static final int orientation = 2130903328;
		public static final int selectedColorIndex = 2130903390;
	}

	public static final class id {
		public static final int horizontal = 2131230867;
		public static final int vertical = 2131231193;
	}

	public static final class styleable {

		/**
		 * <p>
		 * The orientation attribute defines the orientation of the line color
		 * picker.
		 */
		public static final int LineColorPicker_orientation;
		/** <p>The colors attribute defines the array of colors to present. */
		public static final int LineColorPicker_colors;

		/**
		 * <p>
		 * The selectedColorIndex attribute defines the initial color
		 * index value.
		 */
		public static final int LineColorPicker_selectedColorIndex;
		
		/**
		 * Contains elements such as LineColorPicker_colors,
		 * LineColorPicker_orientation and LineColorPicker_selectedColorIndex.
		 */
		public static final int[] LineColorPicker = {
			R.attr.colors,
			R.attr.orientation,
			R.attr.selectedColorIndex
		};
		
		static {
			/** Index of LineColorPicker_colors in LineColorPicker. */
			LineColorPicker_colors = 0;
			/** Index of LineColorPicker_orientation in LineColorPicker. */
			LineColorPicker_orientation = 1;
			/** Index of LineColorPicker_selectedColorIndex in LineColorPicker. */
			LineColorPicker_selectedColorIndex = 2;
		}
	}
}
