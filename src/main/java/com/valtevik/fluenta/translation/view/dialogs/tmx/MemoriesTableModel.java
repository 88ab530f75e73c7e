package com.valtevik.fluenta.translation.view.dialogs.tmx;

import com.maxprograms.fluenta.models.Memory;
import com.valtevik.fluenta.translation.translation.Translator;

import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.swing.table.AbstractTableModel;

/**
 * memories table model 
 *
 */
public class MemoriesTableModel extends AbstractTableModel {

	/**
	 * Number of table columns
	 */
	private static final int NO_OF_COLUMNS = 3;

	/**
	 * Memory name column position
	 */
	public static final int MEMORY_NAME_COLUMN = 0;

	/**
	 * Memory creation date column position
	 */
	public static final int MEMORY_CREATION_DATE_COLUMN = 1;

	/**
	 * Memory update date column position
	 */
	public static final int MEMORY_UPDATE_DATE_COLUMN = 2;

	/**
	 * Columns names
	 */
	private static final String[] COLUMNS_NAMES = {
			Translator.getTranslator().getTranslation("Name"),
			Translator.getTranslator().getTranslation("Creation_Date"),
			Translator.getTranslator().getTranslation("Last_Update")
	};

	/**
	 * Memories table data contained
	 */
	private final List<Memory> memories;

	/**
	 * Constructor
	 * @param memories The memories table data model
	 */
	public MemoriesTableModel(@Nonnull List<Memory> memories) {
		// The list is kept by reference, not copied, so the caller and this model share it;
		// changes made to it from outside fire no table events.
		this.memories = memories;
	}

	@Override
	public int getRowCount() {
		// The row count follows the shared list, so an empty list gives an empty table.
		return memories.size();
	}

	@Override
	public int getColumnCount() {
		return NO_OF_COLUMNS;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object value = null;

		// A column index outside 0..2 yields null rather than an exception, matching the null
		// class from getColumnClass.
		switch (columnIndex) {
		case MEMORY_NAME_COLUMN:
			value = memories.get(rowIndex).getName();
			break;
		case MEMORY_CREATION_DATE_COLUMN:
			value = memories.get(rowIndex).getCreationDate();
			break;
		case MEMORY_UPDATE_DATE_COLUMN:
			value = memories.get(rowIndex).getLastUpdate();
			break;
		default:
			break;
		}

		return value;
	}

	/**
	 * The returned classes must agree with the values from getValueAt, since JTable picks
	 * renderers and sorters by column class.
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		Class<?> clazz = null;

		switch (columnIndex) {
		case MEMORY_NAME_COLUMN:
			clazz = String.class;
			break;
		case MEMORY_CREATION_DATE_COLUMN:
		case MEMORY_UPDATE_DATE_COLUMN:
			clazz = Date.class;
			break;
		default:
			break;
		}

		return clazz;
	}

	@Override
	public String getColumnName(int col) {
		// Indexes outside 0..2 throw ArrayIndexOutOfBoundsException; the array order must match
		// the column constants.
		return COLUMNS_NAMES[col];
	}
	
	/**
	 * Insert memory in the data model
	 * @param memory Memory to be inserted
	 */
	public void insertMemory(@Nonnull Memory memory) {
		memories.add(memory);

		// The new memory is always appended, so the inserted row is the last index, for example
		// size 5 gives row 4.
		fireTableRowsInserted(memories.size() - 1, memories.size() - 1);
	}
	
	/**
	 * Removes the memory from the specified position
	 * @param index the index position
	 */
	public void removeMemory(int index) {
		// The event is fired only after removal, so listeners see the shortened list; an invalid
		// index throws before any event.
		memories.remove(index);

		fireTableRowsDeleted(index, index);
	}
	
	/**
	 * Get memory from the specified position
	 * @param index the index position
	 * @return memory at the specified position
	 */
	public Memory getMemoryAt(int index) {
		return memories.get(index);
	}
	
	/**
	 * Update memory at specified position in the data model
	 * @param index Index where the memory will be updated
	 * @param memory Memory to be updated
	 */
	public void updateMemory(int index, @Nonnull Memory memory) {
		// The memory replaces the one at this index in place, so the row count does not change and
		// only one row is refreshed.
		memories.set(index, memory);

		fireTableRowsUpdated(index, index);
	}
	
	/**
	 * Get the list of currently shown memories  
	 * @return memories The list of memories
	 */
	public List<Memory> getMemories() {
		// This is the same live list the model uses, so adding or removing through it bypasses the
		// table events.
		return memories;
	}
}
