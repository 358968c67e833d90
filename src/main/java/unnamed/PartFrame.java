package unnamed;

public final class PartFrame {
	public int imageId;
	public int offsetX;
	public int offsetY;
}
