package unnamed;

public final class Shop {
	public Item[] items;
}
