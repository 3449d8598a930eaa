/*
 * Converts raw data entries from type-4 devices to Java values and back, and keeps their display
 * names and visible-property list. unpackData decodes each property code from 3- or 5-byte BCD or
 * one raw byte, scaling some to ten-thousandths or tenths. packData reverses that for a Double
 * value. Names and visible properties are static and shared by every instance. The static block
 * fills the names, then swaps in the visible list from loadProperties when it is not null. Each
 * instance starts OFFLINE with its own IS1UpdateStrategy.
 */
package ru.norvolin.avts.monitor.devices.IS1;

import java.util.HashMap;

import ru.norvolin.avts.monitor.datatypes.BCDCodec;
import ru.norvolin.avts.monitor.datatypes.DataEntry;
import ru.norvolin.avts.monitor.datatypes.DeviceEntry;
import ru.norvolin.avts.monitor.devices.BasicIDDevice;

public final class IS1 extends BasicIDDevice {
	public static final class PropertyTypes {
		public static final int Current = 0x01;
		public static final int Low = 0x02;
		public static final int High = 0x03;
		public static final int Multiplier = 0x04;
		public static final int Divisor = 0x05;
		public static final int MeasureTime = 0x06;
		public static final int ImpulseLength = 0x07;
	};

	@Override
	protected final Object unpackData(final DataEntry e) {
		switch (e.type) {
		case PropertyTypes.Current:
			// Five BCD bytes over 10000: 123456 decodes as 12.3456.
			return BCDCodec.readBCD(e.bytes, 5) / 10000.0;

		case PropertyTypes.Low:
			// Low and High are whole numbers from 3-byte BCD, returned as Double.
			return (double) BCDCodec.readBCD(e.bytes, 3);

		case PropertyTypes.High:
			return (double) BCDCodec.readBCD(e.bytes, 3);

		case PropertyTypes.Multiplier:
			return BCDCodec.readBCD(e.bytes, 3) / 10000.0;

		case PropertyTypes.Divisor:
			// Ten-thousandths: 500 decodes as 0.05.
			return BCDCodec.readBCD(e.bytes, 3) / 10000.0;

		case PropertyTypes.MeasureTime:
			// Stored one less than the value in tenths: byte 4 decodes as 0.5.
			return (e.bytes[0] + 1) / 10.0;
			
		case PropertyTypes.ImpulseLength:
			return (e.bytes[0] + 1) / 10000.0;
		}

		// Codes outside 1 to 7 decode to null.
		return null;
	}

	@Override
	protected final DataEntry packData(final int type, final Object value) {
		switch (type) {
		case PropertyTypes.Current:
			return new DataEntry(type,
					BCDCodec.writeBCD((int) Math.round(((Double) value) * 10000), 5));

		case PropertyTypes.Low:
			return new DataEntry(type,
					BCDCodec.writeBCD(((Double) value).intValue(), 3));

		case PropertyTypes.High:
			return new DataEntry(type,
					BCDCodec.writeBCD(((Double) value).intValue(), 3));

		case PropertyTypes.Multiplier:
			return new DataEntry(type,
					BCDCodec.writeBCD((int) Math.round(((Double) value) * 10000), 3));

		case PropertyTypes.Divisor:
			return new DataEntry(type,
					BCDCodec.writeBCD((int) Math.round(((Double) value) * 10000), 3));

		case PropertyTypes.MeasureTime:
			// This reverses the +1 and /10 in unpackData. 0.5 packs as 4. Rounding keeps a value
			// read back, such as 0.7, on its own step.
			return new DataEntry(type,
					BCDCodec.writeRaw((int) Math.round(((Double) value) * 10 - 1)));
			
		case PropertyTypes.ImpulseLength:
			return new DataEntry(type,
					BCDCodec.writeRaw((int) Math.round(((Double) value) * 10000 - 1)));
		}

		return null;
	}

	protected static final HashMap<Integer, String> propertyNames;
	/**
	 * By default all seven properties are shown. This array is shared by all instances.
	 */
	protected static int[] visibleProperties = { PropertyTypes.Current,
			PropertyTypes.Low, PropertyTypes.High, PropertyTypes.Multiplier,
			PropertyTypes.Divisor, PropertyTypes.MeasureTime, PropertyTypes.ImpulseLength };

	public final HashMap getPropertyNames() {
		// A new map, so changes to it do not reach propertyNames.
		return new HashMap<Integer, String>(propertyNames);
	}

	static {
		propertyNames = new HashMap<Integer, String>();

		propertyNames.put(PropertyTypes.Current, "Скорость");
		propertyNames.put(PropertyTypes.Low, "Нижний предел");
		propertyNames.put(PropertyTypes.High, "Верхний предел");
		propertyNames.put(PropertyTypes.Multiplier, "Коэффициент");
		propertyNames.put(PropertyTypes.Divisor, "Квант скорости");
		propertyNames.put(PropertyTypes.MeasureTime, "Время измерения");
		propertyNames.put(PropertyTypes.ImpulseLength, "Длина импульса");	

		// IS1.type is a constant, so its value is ready here even though it is declared further
		// down.
		int[] set = loadProperties(IS1.type);
		if (set != null)
			visibleProperties = set;
	}

	protected final int id;
	protected final DeviceEntry entry;

	public IS1(final int id) {
		this.id = id;
		entry = new DeviceEntry(id, type);
		status = Status.OFFLINE;
		// The strategy gets no device reference; its speed throttling needs only the clock.
		updateStrategy = new IS1UpdateStrategy();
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
	
    public static final int type = 0x04;    

	@Override
	public final String toString() {
		// Id 3 gives "ИС-1 (3)" before atributeString adds to it.
		return atributeString("ИС-1 (" + id + ')');
	}
	
	public final int[] getVisibleProperties() {
		// Returns the shared array itself, not a copy.
		return visibleProperties;
	}
	
	@Override
	protected final void setVisiblePropertiesImpl(final int [] types) {
		visibleProperties = types;
	}
}
