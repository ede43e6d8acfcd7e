import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/** class for handling settings, high score, etc. */
public class SettingsStore
{
	private RecordStore store;
	/** actual settings, records, etc. represented as general int table */
	private int[] values =
	{
		1, 0, 1
	};
	public static final int LEVEL_INDEX = 0;
	public static final int SCORE_INDEX = 1;
	public static final int BEST_LEVEL_INDEX = 2;

	/**
	 * Constructor - opens or creates RMS
	 * 
	 * @param storeName string identifying the RMS
	 * @param remove parameter indicating whether the store should be deleted (so an empty new one would be created)
	 */
	public SettingsStore(String storeName, boolean remove)
	{
		// delete RMS if required.
		try
		{
			// Failure to delete is only logged and the store is opened anyway.
			if (remove)
				RecordStore.deleteRecordStore(storeName);
		}
		catch (Exception e)
		{
			System.out.println("Error m01");
		}
		// check whether the RMS exists
		String[] stores = RecordStore.listRecordStores();
		boolean exists = false;

		if (stores != null)
		{
			for (int i = 0; i < stores.length; i++)
			{
				if (stores[i].equals(storeName))
				{
					exists = true;
					break;
				}
			}
		}
		// open or create RMS (createIfNecessary=true)
		try
		{
			store = RecordStore.openRecordStore(storeName, true);
			// if the RMS is new or empty write the default settings into the RMS
			if (!exists || store.getNumRecords() == 0)
			{
				byte[] data = toBytes(values);
				store.addRecord(data, 0, data.length);
			}
		}
		catch (Exception e)
		{
			System.out.println("Error m02");
		}
		load();
	} // SettingsStore()

	/** loads the values from RMS */
	protected void load()
	{
		try
		{
			// On failure the defaults stay in values.
			values = fromBytes(store.getRecord(1));
		}
		catch (Exception e)
		{
			System.out.println("Error m03");
		}
	}

	public int getValue(int index)
	{
		return values[index];
	}

	public void setValue(int index, int value)
	{
		// Every change rewrites the whole table as record 1.
		values[index] = value;
		byte[] data = toBytes(values);
		// save data
		try
		{
			store.setRecord(1, data, 0, data.length);
		}
		catch (Exception e)
		{
			System.out.println("Error m04");
		}
	}

	/** closes RecordStore */
	public void close()
	{
		try
		{
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			System.out.println("Error m05");
		}
	}

	/** Converts int table to byte table. */
	private byte[] toBytes(int[] table)
	{
		// Stores four bytes per int, big endian, as DataOutputStream writes them.
		byte[] bytes = null;
		try
		{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(byteStream);
			for (int i = 0; i < table.length; i++)
				out.writeInt(table[i]);
			out.flush();
			bytes = byteStream.toByteArray();
		}
		catch (IOException e)
		{
			System.out.println("Error m06");
		}
		return bytes;
	}

	/** converts byte table to int table. */
	private int[] fromBytes(byte[] bytes)
	{
		// Any trailing bytes under four are ignored.
		int[] table = new int[bytes.length / 4];
		try
		{
			ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
			DataInputStream in = new DataInputStream(byteStream);
			for (int i = 0; i < table.length; i++)
				table[i] = in.readInt();
		}
		catch (IOException e)
		{
			System.out.println("Error m07");
		}
		return table;
	}
}
