package com.valtevik.fluenta.translation.view.dialogs.tmx;

import com.maxprograms.fluenta.models.Memory;
import com.valtevik.fluenta.translation.translation.Translator;
import com.valtevik.fluenta.translation.util.TextFormatUtil;
import com.valtevik.fluenta.translation.view.UIConstants;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Render for showing the tooltips on the memories table cells
 *
 */
public class MemoryCellRender extends DefaultTableCellRenderer {

	/**
	 * Provides the memories used to create the tooltips for the Memories table rows
	 */
	private final Supplier<List<Memory>> memoriesSupplier;

	/**
	 * Constructor
	 * @param memoriesSupplier The memories provider
	 */
	public MemoryCellRender(@Nonnull Supplier<List<Memory>> memoriesSupplier) {
		// The supplier is asked on every render, so tooltips always follow the current list
		// contents.
		this.memoriesSupplier = memoriesSupplier;
	}

	/**
	 * Padding for the rendered cells
	 */
	private static final Border PADDING = BorderFactory.createEmptyBorder(0, UIConstants.COMPONENT_LEFT_PADDING, 0, UIConstants.COMPONENT_RIGHT_PADDING);

	/**
	 * Formatter for the date column
	 */
	private final DateFormat formatter = new SimpleDateFormat(UIConstants.DATE_FORMAT_PATTERN_WITHOUT_HOUR);

	/**
	 * Translator
	 */
	private static final Translator TRANSLATOR = Translator.getTranslator();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel component = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// The padding is wrapped around the border the superclass picked for focus and selection,
		// keeping that indicator visible.
		component.setBorder(BorderFactory.createCompoundBorder(getBorder(), PADDING));

		if (value instanceof Date) {
			component.setText(formatter.format((Date) value));
		} else if (value instanceof String) {
			component.setText((String) value);
		}

		// The row is the view row; it matches the list index only while the table is neither
		// sorted nor filtered.
		component.setToolTipText(computeMemoryTooltipText(row));

		return component;
	}

	/**
	 * Create the tool tip of a memory table row
	 * @param rowIndex Row index
	 * @return The tooltip text or null if there is no memory for the specified position
	 */
	private String computeMemoryTooltipText(int rowIndex) {
		List<Memory> memories = memoriesSupplier.get();
		String toReturn = null;

		// A row past the end of the list gives a null tooltip rather than an exception.
		if (memories.size() - 1 >= rowIndex) {
			Memory memory = memories.get(rowIndex);
			StringBuilder tooltipText = new StringBuilder();

			tooltipText.append(TRANSLATOR.getTranslation("Name")).append(':').append(' ').append(memory.getName());

			String memoryDescription = memory.getDescription();
			// A null or whitespace-only description leaves its line out of the tooltip.
			if (memoryDescription != null && !"".equals(memoryDescription.trim())) {
				tooltipText.append("<br>").append(TRANSLATOR.getTranslation("Description")).append(':').append(' ')
				.append(memory.getDescription());
			}

			// The creation date is formatted without a null check, so a memory with no creation
			// date fails here.
			tooltipText.append("<br>").append(TRANSLATOR.getTranslation("Creation_Date")).append(':').append(' ')
			.append(formatter.format(memory.getCreationDate()));

			Date memoryLastUpdate = memory.getLastUpdate();
			if (memoryLastUpdate != null) {
				tooltipText.append("<br>").append(TRANSLATOR.getTranslation("Last_Update")).append(':').append(' ')
				.append(formatter.format(memoryLastUpdate));
			}

			// The lines are joined with <br>, so the text is turned into HTML for the tooltip to
			// show the line breaks.
			toReturn = TextFormatUtil.toHTML(tooltipText.toString());
		}

		return toReturn;
	}
}
