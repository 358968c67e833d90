/*
 * Receives two result strings on success, or a failure notice.
 */
package unnamed;

public interface ResultListener {
	public void onResult(String paramString1, String paramString2);

	public void onFailure();
}
