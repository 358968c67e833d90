/*
 * The Vietnamese texts the client shows: soft-key labels, field titles, a reconnect notice and
 * connection errors.
 */
package unnamed;

/**
 * The texts that the screens show.
 */
public final class MessageCode {
	public static final String LOGIN_REQUIRED = "Đang đăng nhập lại...";
	public static final String nameTitle = "Tên nhân vật";
	public static final String createLabel = "Tạo";
	public static final String backLabel = "Trở về";
	public static final String skipLabel = "Bỏ qua";
	public static final String cancelLabel = "Hủy";
	public static final String okLabel = "OK";
	public static final String deleteLabel = "Xóa";
	public static final String loginLabel = "Đăng nhập";
	public static final String connectionLost = "Mất kết nối với máy chủ.";
	public static final String connectionFailed = "Không thể kết nối máy chủ.";
	/**
	 * The rows of the character creation form: name, class and style.
	 */
	public static final String[] createCharItems = { "Tên", "Phái", "Kiểu" };
	public static final String[] classNames = { "Kiếm khách", "Cung thủ" };
	/**
	 * Indexed as styleNames[class][style], with four styles for each entry of classNames.
	 */
	public static final String[][] styleNames = { { "Tóc đen", "Tóc nâu", "Tóc bạc", "Tóc đỏ" }, { "Tóc dài", "Tóc buộc", "Tóc xoăn", "Tóc ngắn" } };
	/**
	 * Not final, and null until assigned.
	 */
	public static String[] serverNames;
}
