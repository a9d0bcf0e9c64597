/*
 * Runs the RealTempleRun plug-in inside the org.bukkit Server class and checks it only through
 * what is printed. captureConsole swaps System.out for a buffer before each test, and
 * releaseConsole restores it. start writes any settings into config.yml before building a Server
 * in a fresh temp folder, because the plug-in is enabled while the Server is constructed. run
 * clears the buffer before each batch of console lines, so each assertion sees only that batch.
 * The SQL tests call the plug-in's conn() and use MySQL's SHOW STATUS, so they need the database
 * the plug-in's settings point to.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test starts the server stand-in with the plug-in from its plugin.yml and talks to it as its console does. */
class RealTempleRunTest {
	/**
	 * JUnit gives each test a new empty folder, so a config.yml written by one test never reaches
	 * the next.
	 */
	@TempDir
	File dir;
	/**
	 * Collects everything printed, including player messages, handler errors and console replies;
	 * start and run reset it.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Kept when the test instance is built, which happens before captureConsole runs, so
	 * releaseConsole can put it back.
	 */
	private final PrintStream console = System.out;
	/**
	 * Server's constructor also sets Bukkit's static server, so Bukkit.getWorld in these tests
	 * reads this instance.
	 */
	private Server server;

	@BeforeEach
	void captureConsole() {
		// With autoflush true, each println reaches the buffer before out.toString reads it.
		System.setOut(new PrintStream(out, true));
	}

	@AfterEach
	void releaseConsole() {
		System.setOut(console);
	}

	/** Starts the server; the settings, if any, go under cnfg in the plug-in's config.yml first. */
	private void start(String... settings) throws Exception {
		// The Server puts the data folder at plugins/ plus the plugin.yml name, so this path holds
		// only while that name is RealTempleRun.
		Path config = dir.toPath().resolve("plugins/RealTempleRun/config.yml");
		// With no settings no file is written, and the plug-in starts on its own defaults, as the
		// first test relies on.
		if (settings.length > 0) {
			Files.createDirectories(config.getParent());
			// Each setting becomes an indented line under cnfg; for example, start("Lava: false")
			// writes "cnfg:" and then "  Lava: false".
			Files.write(config, ("cnfg:\n  " + String.join("\n  ", settings) + "\n").getBytes("UTF-8"));
		}
		// Cleared before construction so the enable message checked afterwards comes from this
		// start and not from an earlier server.
		out.reset();
		server = new Server(dir, getClass().getClassLoader());
	}

	/** Runs console lines and gives back what they printed. */
	private String run(String... lines) {
		out.reset();
		for (String line : lines) {
			// Server.console catches runtime exceptions and prints them, so a command that throws
			// shows up as text rather than failing the test here.
			server.console(line);
		}
		return out.toString();
	}

	@Test
	void serverStartWritesTheConfigAndUsesItsChangesAfterARestart() throws Exception {
		start();
		assertTrue(out.toString().contains("Real TempleRun V1.0 enabled!"));
		Path config = dir.toPath().resolve("plugins/RealTempleRun/config.yml");
		String written = new String(Files.readAllBytes(config), "UTF-8");
		assertTrue(written.contains("renderDistance: 20") && written.contains("speedTR: Du bist jetzt schneller!"), written);
		// Only the message changes; after the restart the plug-in must read the edited file, not
		// its defaults.
		Files.write(config, written.replace("Du bist jetzt schneller!", "Lauf!").getBytes("UTF-8"));
		// stop only calls onDisable; the next start builds a new Server over the same folder.
		server.stop();
		assertTrue(out.toString().contains("Real TempleRun V1.0 disabled!"));
		start();
		assertTrue(run("/speed").contains("Lauf!"));
	}

	@Test
	void mlcMakesMorningWithoutStormOrThunder() throws Exception {
		start();
		// Every world starts at time 6000 with clear weather, so time 0 and both flags false show
		// that /mlc changed them.
		Bukkit.getWorld("world").setStorm(true);
		Bukkit.getWorld("world").setThundering(true);
		String said = run("/mlc", "status");
		assertTrue(said.contains("In world ist es jetzt Morgen.") && said.contains("In world scheint jetzt die Sonne."), said);
		assertTrue(said.contains("world world (time 0, storm false, thundering false)"), said);
	}

	@Test
	void speedGivesSpeedOne() throws Exception {
		start();
		String said = run("/speed", "status");
		assertTrue(said.contains("Du bist jetzt schneller!") && said.contains("SPEED 1 for 2000000 ticks"), said);
	}

	@Test
	void onlyAnOperatorCreatesTheFlatRunWorld() throws Exception {
		start();
		// The Server resolves /TRc through plugin.yml's commands and aliases, ignoring case;
		// without op, no world may be created.
		assertTrue(run("/TRc").contains("Das geht nur in der Welt TempleRun"));
		assertNull(Bukkit.getWorld("TempleRun"));
		assertTrue(run("op", "/TRcreate").contains("Die Welt TempleRun ist erstellt."));
		// A flat world reads 2 at heights 0 to 3 wherever nothing was set, so this shows the world
		// was created flat.
		assertEquals(2, Bukkit.getWorld("TempleRun").getTypeId(0, 3, 0));
	}

	@Test
	void joinAndLeaveTeleportToTheSpawns() throws Exception {
		start();
		String said = run("/TRj");
		// Server.console's internal-error line contains "error", so this checks that the command
		// refused rather than threw.
		assertTrue(said.contains("Das geht nur in der Welt TempleRun") && !said.contains("error"), said);
		said = run("op", "/TRc", "/TRj", "status");
		// The flat world's spawn is 0.5, 4, 0.5 and the normal world's is 0.5, 64, 0.5.
		assertTrue(said.contains("Willkommen in TempleRun!") && said.contains("world TempleRun") && said.contains("at 0.5 4.0 0.5"), said);
		said = run("/TRLeave", "status");
		assertTrue(said.contains("Du bist wieder in world.") && said.contains("world world") && said.contains("at 0.5 64.0 0.5"), said);
	}

	@Test
	void startBuildsTheStartAreaOnlyInTheRunWorld() throws Exception {
		start();
		assertTrue(run("/TRstart").contains("Das geht nur in der Welt TempleRun, die ein Operator mit /TRcreate erstellt.|world|"));
		String said = run("op", "/TRc", "/TRj", "/TRe", "status");
		assertTrue(said.contains("Real TempleRun ist an!") && said.contains("SPEED 1"), said);
		assertTrue(said.contains("Coins: 0") && said.contains("Distance: 0"), said);
		// Around (0.5, 4, 0.5): point and path blocks at 3, the second floor at 2, fences at 4, headroom at 5 and 6.
		assertEquals("41\n98\n48\n113\n113\n0\n0\n", run("block 0 3 0", "block 0 3 1", "block 0 2 0", "block 0 4 -2", "block -2 4 0", "block 5 4 0", "block 5 6 0"));
	}

	@Test
	void runningBuildsTheTrackAheadAndLavaEndsTheRun() throws Exception {
		// With use-TR-world false the run is in world, whose unset blocks read 0, so only what the
		// plug-in builds is there.
		start("use-TR-world: false", "percantageOfGoldblocks: 0");
		run("/TRstart");
		// Food is lowered first so that "food 20" shows the run set it back.
		server.player.setFoodLevel(5);
		// Moving from 0.5 to 1.5 is one step, so one PlayerMoveEvent is fired.
		String said = run("move 1.5 64 0.5", "status");
		assertTrue(said.contains("food 20") && said.contains("Distance: 1"), said);
		// The column 20 ahead: ground, path in the middle lane, fences on both edges.
		assertEquals("48\n98\n113\n113\n", run("block 21 62 0", "block 21 63 0", "block 21 64 2", "block 21 64 -2"));
		new Location(Bukkit.getWorld("world"), 2, 63, 0).getBlock().setTypeId(11);
		// From 1.5, 64 to 2.5, 63 is a single step, landing in block 2, 63, 0, where id 11 was
		// just set.
		said = run("move 2.5 63 0.5", "status", "/TRinfo");
		assertTrue(said.contains("health 0.0") && said.contains("Real TempleRun ist aus."), said);
	}

	@Test
	void coinsPickedUpCountForTheRun() throws Exception {
		start("use-TR-world: false", "percantageOfGoldblocks: 100", "renderDistance: 3");
		World world = Bukkit.getWorld("world");
		// Five of id 1 lie on the path; the result stays 3, so picking these up must not add to
		// the count.
		world.dropItem(new Location(world, 2.5, 64, 0.5), new ItemStack(1, 5));
		// Each built column drops a coin over each of its three point-block lanes; those 3 ahead are reached at x 3.5.
		assertTrue(run("/TRstart", "move 3.5 64 0.5", "/TRinfo").contains("Dein Ergebnis: 3 Coins! Distanz: 3m!"));
	}

	@Test
	void infoTellsTheRunOrThatThereIsNone() throws Exception {
		start("use-TR-world: false", "percantageOfGoldblocks: 0");
		assertTrue(run("/TRg").contains("Real TempleRun ist aus."));
		// Going from 0.5 to 5.5 takes five one-block steps, giving distance 5.
		String said = run("/TRe", "move 5.5 64 0.5", "/TRg");
		assertTrue(said.contains("Dein Ergebnis: 0 Coins! Distanz: 5m!"), said);
	}

	@Test
	void stopReportsTheRunAndDeletesTheTrack() throws Exception {
		start("use-TR-world: false", "percantageOfGoldblocks: 0");
		// A stop with no run going does nothing.
		String said = run("/TRd", "/TRe", "move 5.5 64 0.5", "/TRinfo", "/TRd", "status", "/TRd");
		// Limit -1 keeps trailing empty parts, so the part count minus one counts every match,
		// even one at the very end.
		assertEquals(2, said.split("Dein Ergebnis: ", -1).length - 1, said);
		// The two reports come from /TRinfo and the first /TRd after the run; the /TRd calls with
		// no run going add none.
		assertEquals(2, said.split("Dein Ergebnis: 0 Coins! Distanz: 5m!", -1).length - 1, said);
		assertTrue(said.contains("Real TempleRun ist aus.") && said.contains("sidebar empty"), said);
		World world = Bukkit.getWorld("world");
		// Every place in this box around the start and the track ahead must read 0 again after the
		// stop.
		for (int x = -2; x <= 25; x++) {
			for (int y = 0; y <= 70; y++) {
				for (int z = -2; z <= 2; z++) {
					assertEquals(0, world.getTypeId(x, y, z), x + " " + y + " " + z);
				}
			}
		}
	}

	@Test
	void autoCageOneCagesBothEdgesBesideTerrain() throws Exception {
		start("use-TR-world: false");
		// Blocks just outside both track edges, 21 ahead, beside the column the run builds after
		// the first step.
		Bukkit.getWorld("world").setTypeId(21, 65, 3, 1);
		Bukkit.getWorld("world").setTypeId(21, 65, -3, 1);
		run("/TRe", "move 1.5 64 0.5");
		assertEquals("102\n102\n0\n", run("block 21 65 2", "block 21 65 -2", "block 21 66 2"));
	}

	@Test
	void eachArtKeepsItsLanesWalkable() throws Exception {
		start("percantageOfGoldblocks: 0", "Lava: false");
		// The cast works because the Server created the plug-in through this test's class loader.
		RealTempleRun plugin = (RealTempleRun) server.plugin;
		StringBuilder lanes = new StringBuilder();
		for (int art : new int[] { 0, 2, 3, 4, 5, 6 }) {
			// Lanes z-1, z and z+1, as onPlayerMove passes them.
			lanes.append(plugin.TRbuild(art, 3)).append(' ').append(plugin.TRbuild(art, 0)).append(' ').append(plugin.TRbuild(art, 1)).append('|');
		}
		assertEquals("98 98 98|9 9 98|98 9 9|9 98 9|9 9 9|9 9 9|", lanes.toString());
	}

	@Test
	void scoreTableKeepsTheBestRun() throws Exception {
		start("use-TR-world: false", "sqlDB: true", "percantageOfGoldblocks: 100", "renderDistance: 3");
		// Removes Steve's earlier row, so the best result the second /TRe reports comes from this
		// run alone.
		try (Connection conn = ((RealTempleRun) server.plugin).conn(); PreparedStatement delete = conn.prepareStatement("DELETE FROM scores WHERE name = ?")) {
			delete.setString(1, "Steve");
			delete.executeUpdate();
		}
		// Connection count before the run, to compare with the count after it.
		int connections = connections();
		// /TRd stores 3 coins at 3 m, and the second /TRe reads that back as the best result.
		String said = run("/TRe", "move 3.5 64 0.5", "/TRd", "/TRe");
		assertTrue(said.contains("Real TempleRun ist an! Bestes Ergebniss: 3 Coins bei 3m!"), said);
		// Waits up to about one second, 50 tries 20 ms apart, for connections the run opened to
		// close.
		for (int i = 0; i < 50 && connections() > connections; i++) {
			Thread.sleep(20);
		}
		assertEquals(connections, connections());
	}

	/** The connections open to the score table's server. */
	private int connections() throws Exception {
		// The count includes this query's own connection in both calls, so the two counts compare
		// evenly.
		try (Connection conn = ((RealTempleRun) server.plugin).conn(); ResultSet rs = conn.createStatement().executeQuery("SHOW STATUS LIKE 'Threads_connected'")) {
			rs.next();
			// SHOW STATUS rows hold a name and a value; column 2 is the value.
			return rs.getInt(2);
		}
	}

	@Test
	void missingOrUnreachableScoreTableStillStartsTheRun() throws Exception {
		// A table that is not there makes the plug-in's query fail, yet the run must still start.
		start("use-TR-world: false", "sqlDB: true", "MYSQLtable: nosuchtable");
		String said = run("/TRe", "/TRg");
		assertTrue(said.contains("SQL Fehler") && said.contains("Distanz: 0m!") && !said.contains("Bestes"), said);
		server.stop();
		// Port 1 must refuse the connection; the run still starts and shows 0 coins.
		start("use-TR-world: false", "sqlDB: true", "MYSQLport: 1");
		said = run("/TRe", "status");
		assertTrue(said.contains("Verbindung konnte nicht hergestellt werden") && said.contains("Coins: 0"), said);
	}
}
