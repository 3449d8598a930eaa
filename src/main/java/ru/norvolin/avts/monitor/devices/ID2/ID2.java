/*
 * Converts raw data entries from type-1 devices to Java values and back, and keeps their display
 * names and visible-property list. unpackData decodes each property code from a 3- or 5-byte BCD
 * field or one raw byte, often as fixed-point with four decimals. packData reverses that for a
 * Double value. Names and visible properties are static, so every instance shares them. The static
 * block fills the names, then swaps in the visible list from loadProperties when it is not null.
 * Each instance starts OFFLINE and owns an ID2UpdateStrategy built with itself.
 */
package ru.norvolin.avts.monitor.devices.ID2;

import java.util.HashMap;

import ru.norvolin.avts.monitor.datatypes.BCDCodec;
import ru.norvolin.avts.monitor.datatypes.DataEntry;
import ru.norvolin.avts.monitor.datatypes.DeviceEntry;
import ru.norvolin.avts.monitor.devices.BasicIDDevice;

public final class ID2 extends BasicIDDevice {
	/**
	 * Codes match DataEntry.type and the keys of propertyNames. Production has no case in
	 * unpackData or packData; values for it come from the update strategy.
	 */
	public static final class PropertyTypes {
		public static final int Current = 0x01;
		public static final int Overall = 0x02;
		public static final int Target = 0x03;
		public static final int Multiplier = 0x04;
		public static final int RelayTime = 0x05;
		public static final int Mode = 0x06;
		public static final int Password = 0x07;
		public static final int ImpulseLength = 0x08;
		public static final int Production = 0xff;
	};

	@Override
	protected final Object unpackData(final DataEntry e) {
		switch (e.type) {
		case PropertyTypes.Current:
			// Five BCD bytes scaled by 10000, so a decoded 123456 becomes 12.3456.
			return BCDCodec.readBCD(e.bytes, 5) / 10000.0;

		case PropertyTypes.Overall:
			return BCDCodec.readBCD(e.bytes, 5) / 10000.0;

		case PropertyTypes.Target:
			// Target is a whole number. The cast gives a Double, which packData's (Double) cast
			// accepts back.
			return (double) BCDCodec.readBCD(e.bytes, 3);

		case PropertyTypes.Multiplier:
			return BCDCodec.readBCD(e.bytes, 3) / 10000.0;

		case PropertyTypes.ImpulseLength:
			// Stored one less than the value in ten-thousandths: byte 4 decodes as 5 / 10000 =
			// 0.0005.
			return (e.bytes[0] + 1) / 10000.0;

		case PropertyTypes.RelayTime:
			// Tenths: byte 25 decodes as 2.5.
			return e.bytes[0] / 10.0;

		case PropertyTypes.Mode:
			// Returned as a boxed Byte, not a Double.
			return e.bytes[0];

		case PropertyTypes.Password:
			return "******";
		}

		// Unknown codes, including Production, decode to null.
		return null;
	}

	@Override
	protected final DataEntry packData(final int type, final Object value) {
		switch (type) {
		case PropertyTypes.Current:
			// Rounded to the nearest unit, so 1.23456 packs as 12346.
			return new DataEntry(type, BCDCodec.writeBCD((int) Math.round(((Double) value) * 10000), 5));

		case PropertyTypes.Overall:
			return new DataEntry(type, BCDCodec.writeBCD((int) Math.round(((Double) value) * 10000), 5));

		case PropertyTypes.Target:
			// intValue truncates toward zero, so 12.9 packs as 12, unlike the rounded fixed-point
			// cases.
			return new DataEntry(type, BCDCodec.writeBCD(((Double) value).intValue(), 3));

		case PropertyTypes.Multiplier:
			// Same ten-thousandths scale in a 3-byte field: 1.25 packs as 12500.
			return new DataEntry(type, BCDCodec.writeBCD((int) Math.round(((Double) value) * 10000), 3));

		case PropertyTypes.ImpulseLength:
			// Undoes unpackData's +1: 0.0005 packs as round(5 - 1) = 4.
			return new DataEntry(type, BCDCodec.writeRaw((int) Math.round(((Double) value) * 10000 - 1)));

		case PropertyTypes.RelayTime:
			// 2.5 packs as 25.
			return new DataEntry(type, BCDCodec.writeRaw((int) Math.round(((Double) value) * 10)));

		case PropertyTypes.Mode:
			return new DataEntry(type, BCDCodec.writeRaw(((Double) value).intValue()));

		case PropertyTypes.Password:
			return new DataEntry(type, BCDCodec.writeBCD(((Double) value).intValue(), 3));
		}

		// Codes without a case, such as Production, give null.
		return null;
	}

	/**
	 * Filled once in the static block; callers only get copies.
	 */
	protected static final HashMap<Integer, String> propertyNames;
	/**
	 * Default list, leaving out Mode and Password. setVisiblePropertiesImpl replaces this shared
	 * field, so the change reaches every ID2 instance.
	 */
	protected static int[] visibleProperties = { PropertyTypes.Current,
			PropertyTypes.Overall, PropertyTypes.Target,
			PropertyTypes.Multiplier, PropertyTypes.RelayTime,
			PropertyTypes.ImpulseLength };

	public final HashMap<Integer, String> getPropertyNames() {
		// Shallow clone, so callers can change the returned map without touching propertyNames.
		return (HashMap<Integer, String>) propertyNames.clone();
	}

	static {
		propertyNames = new HashMap<Integer, String>();
		propertyNames.put(PropertyTypes.Current, "Текущая длина");
		propertyNames.put(PropertyTypes.Overall, "Общая длина");
		propertyNames.put(PropertyTypes.Target, "Мерная длина");
		propertyNames.put(PropertyTypes.Multiplier, "Коэффициент");
		propertyNames.put(PropertyTypes.RelayTime, "Задержка реле");
		propertyNames.put(PropertyTypes.Mode, "Режим работы");

		propertyNames.put(PropertyTypes.Password, "Пароль");
		propertyNames.put(PropertyTypes.ImpulseLength, "Длина импульса");

		// A null result keeps the default visible list.
		int[] set = loadProperties(ID2.type);
		if (set != null)
			visibleProperties = set;

	}

	protected final int id;
	protected final DeviceEntry entry;
	/**
	 * Type code given to DeviceEntry, loadProperties and the strategy's network frames.
	 */
	static final public int type = 1;

	public ID2(final int id) {
		this.id = id;
		entry = new DeviceEntry(id, type);
		status = Status.OFFLINE;

		// The strategy gets this device so it can read its entry and id and pass Production values
		// to processData.
		updateStrategy = new ID2UpdateStrategy(this);
	}

	public final int getId() {
		return id;
	}

	public final int getType() {
		return type;
	}

	public final DeviceEntry getEntry() {
		return entry;
	}

	@Override
	public final String toString() {
		// Id 7 gives "ИД-2М (7)" before atributeString adds to it.
		return atributeString("ИД-2М (" + id + ')');
	}

	public final int[] getVisibleProperties() {
		// Returns the shared array itself, not a copy.
		return visibleProperties;
	}

	@Override
	protected final void setVisiblePropertiesImpl(final int[] types) {
		visibleProperties = types;
	}
}
