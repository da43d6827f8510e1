package fm;

import java.util.UUID;

/**
 * Stand-in for the core library: a globally unique id, equal to any other Guid of the same value.
 */
public class Guid {
	public Guid(String value) {
		this._value = UUID.fromString(value);
	}

	private Guid(UUID value) {
		this._value = value;
	}

	public static Guid newGuid() {
		return new Guid(UUID.randomUUID());
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof Guid) && this._value.equals(((Guid)obj)._value);
	}

	@Override
	public int hashCode() {
		return this._value.hashCode();
	}

	@Override
	public String toString() {
		return this._value.toString();
	}

	private UUID _value;
}
