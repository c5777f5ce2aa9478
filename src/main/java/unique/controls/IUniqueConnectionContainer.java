package unique.controls;

/**
 * The form a login runs from: it shows how far the login has got.
 */
public interface IUniqueConnectionContainer {
	void updateProgress(String msg);
} //ENDC
