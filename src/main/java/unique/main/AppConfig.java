/*
 * Keeps the saved connections in the shared static list machines and moves them between that list
 * and a properties file. readConfig replaces the list with what the file holds, addMachine appends
 * to the list only, and writeConfig overwrites the whole file with the list as it stands. So an
 * added or removed machine reaches the file only once writeConfig runs after the change.
 */
package unique.main;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Properties;

import unique.utils.Machine;

/**
 * The saved connections, kept as "index.key" entries in a properties file. Its path is the system
 * property unique.config, by default .unique/config.properties in the user's home.
 */
public class AppConfig {
	public static final File FILE = new File(System.getProperty("unique.config", System.getProperty("user.home") + "/.unique/config.properties"));
	private static final String[] KEYS = { "server", "port", "user", "image", "name" };
	public static ArrayList<Machine> machines = new ArrayList<Machine>();

	public static void readConfig() throws IOException {
		Properties props = new Properties();
		if (FILE.exists()) {
			try (FileReader in = new FileReader(FILE)) { props.load(in); } //ENDTRY
		} //ENDIF

		machines.clear();
		// Entries are read from index 0 upward and reading stops at the first index with no server
		// key, so indexes 0, 1 and 3 load only two machines.
		for (int i = 0; props.containsKey(i + ".server"); i++) {
			Machine machine = new Machine();
			// A key missing for an index is set to "" rather than left out.
			for (String key : KEYS) { machine.setProperty(key, props.getProperty(i + "." + key, ""), Machine.Type.APP); } //ENDFOR
			machines.add(machine);
		} //ENDFOR
	} //ENDM

	public static Machine addMachine(String server, String port, String user, String image, String name) {
		Machine machine = new Machine();
		String[] values = { server, port, user, image, name };
		for (int i = 0; i < KEYS.length; i++) { machine.setProperty(KEYS[i], values[i], Machine.Type.APP); } //ENDFOR
		machines.add(machine);
		return machine;
	} //ENDM

	public static void writeConfig() {
		Properties props = new Properties();
		for (int i = 0; i < machines.size(); i++) {
			// Indexes are renumbered from 0 on every write, so a removed machine leaves no gap for
			// readConfig to stop at. Every machine needs all five keys, since
			// Properties.setProperty rejects a null value.
			for (String key : KEYS) { props.setProperty(i + "." + key, machines.get(i).getProperty(key)); } //ENDFOR
		} //ENDFOR

		// The absolute path is needed because getParentFile of a bare relative name is null;
		// mkdirs lets the first save create the folder.
		FILE.getAbsoluteFile().getParentFile().mkdirs();
		try (FileWriter out = new FileWriter(FILE)) {
			props.store(out, "Unique connections");
		} catch (IOException exc) {
			throw new UncheckedIOException(exc);
		} //ENDTRY
	} //ENDM
} //ENDC
