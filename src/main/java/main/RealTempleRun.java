/*
 * Runs an endless-path minigame as a Bukkit plugin, keeping every run's state in parallel maps
 * keyed by player name. A start command records the player's position, builds a starting pad with
 * buildSpawn and shows a sidebar of coins and distance. Each move event that takes the player's
 * block x past the last recorded x builds one more cross-section rendD blocks ahead: floor, a
 * patterned row from TRbuild or make2l, fences, cage layers and cleared air. Standing in the lava
 * value ends the run and kills the player, and picking up the coin item adds to the score.
 * disableTR can erase the built path, reports the result and, with cnfg.sqlDB set, inserts it,
 * while testDB loads the best stored result when a run starts.
 */
package main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class RealTempleRun extends JavaPlugin implements Listener{
	
	public ScoreboardManager manager(){
		 return Bukkit.getScoreboardManager();
	}
	/**
	 * Suffix for objective names, so each objective objSelf registers is named Points0, Points1
	 * and so on. It is shared by all players and grows on every start and on every built column.
	 */
	public int globalobcount = 0;
	
	public Scoreboard boardSelf(){
		return manager().getNewScoreboard();
	}
	
	/**
	 * Registers a dummy objective on the given board and shows it in the sidebar. Callers always
	 * pass a board fresh from boardSelf, so each update replaces the player's whole scoreboard.
	 */
	public Objective objSelf(Scoreboard board){
	Objective objective = board.registerNewObjective("Points" + globalobcount, "dummy");
		objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		objective.setDisplayName(ChatColor.UNDERLINE +"Score Real TempleRun:");
		globalobcount++;
		return objective;
	}
	
	/**
	 * "true" while the player's run is active and "false" after disableTR. It is absent before the
	 * first start, and the other maps are read only after a start has filled them.
	 */
	Map<String, String> DoTR    = new HashMap<String, String>();
	/**
	 * Current row pattern 0 to 6, chosen in onPlayerMove and read by TRbuild and the lane row at
	 * foot level.
	 */
	Map<String, Integer> TRart  = new HashMap<String, Integer>();
	/**
	 * Columns left before the pattern changes. It is decremented once per built column.
	 */
	Map<String, Integer> TRcount= new HashMap<String, Integer>();
	/**
	 * Start x truncated to int. Distance is the absolute difference between this and the floored
	 * TRx.
	 */
	Map<String, Integer> TRxSt  = new HashMap<String, Integer>();
	/**
	 * TRx is the x of the last built column. TRy and TRz are set only at start, so every column is
	 * built at the same height and centred on the same z.
	 */
	Map<String, Double> TRx     = new HashMap<String, Double>();
	Map<String, Double> TRy     = new HashMap<String, Double>();
	Map<String, Double> TRz     = new HashMap<String, Double>();
	Map<String, Integer> TRscore= new HashMap<String, Integer>();
	Map<String, Integer> TRstart= new HashMap<String, Integer>();
	/**
	 * Edge counters for the row under the lane. With the test <=4 they count 0 to 5, so every
	 * sixth column gets block 89 on that edge.
	 */
	Map<String, Integer> GLcountR= new HashMap<String, Integer>();
	Map<String, Integer> GLcountL= new HashMap<String, Integer>();
	/**
	 * Best earlier coins and distance, reset to 0 at each start and filled by testDB when a stored
	 * row exists.
	 */
	Map<String, Integer> Bscore = new HashMap<String, Integer>();
	Map<String, Integer> Bcoins = new HashMap<String, Integer>();
	
	//Mysql-Verbindung
	public String  user    = "";
	public String  pass    = "";
	public String  host     = "";
	public int     port     = 0;
	public String  db       = "";
	public String  sqltable = "";
	/**
	 * Built from the field defaults when the plugin object is created. onEnable rebuilds it once
	 * the config values are loaded.
	 */
	public String  url      = "jdbc:mysql://" + host + ":" + port + "/" + db;
	
	/**
	 * Written into the server column of each inserted score row.
	 */
	public String server = "Private Minecraft Server";

	
	/**
	 * copyDefaults(true) followed by saveConfig writes the default values into the saved config
	 * for any missing keys, so later lookups of cnfg.* and messages.* find entries.
	 */
	public void loadConfig(){
		FileConfiguration cfg = this.getConfig();
		cfg.options().copyDefaults(true);
		saveConfig();
		}
		
		//Loading Plugin
		public void onEnable() {
			// Config must be loaded before the MySQL fields below are read from it.
			loadConfig();
			//Register Events
			getServer().getPluginManager().registerEvents(this, this);
			//Announce loading
			System.out.println("Real TempleRun V" + getDescription().getVersion() + " enabled!");
			//Mysql
			user    = this.getConfig().getString("cnfg.MYSQLusername");
			pass    = this.getConfig().getString("cnfg.MYSQLpassword");
			// The literal value "false" in the config means no password.
			if("false".equals(pass)){
				pass = "";
			}
			host     = this.getConfig().getString("cnfg.MYSQLhost");
			port     = this.getConfig().getInt("cnfg.MYSQLport");
			db       = this.getConfig().getString("cnfg.MYSQLdatabase");
			sqltable = this.getConfig().getString("cnfg.MYSQLtable");
			// Recomputed because the field initializer ran before host, port and db held config
			// values.
			url      = "jdbc:mysql://" + host + ":" + port + "/" + db;
		}
		
		//Disabling Plugin
		public void onDisable() {
			System.out.println("Real TempleRun V" + getDescription().getVersion() + " disabled!");
		}
		
		/**
		 * Returns a double in [low, high). Callers cast it to int, so (int)myRandom(5,12) yields 5
		 * to 11.
		 */
		public static double myRandom(int low,int high){
			return (Math.random() * (high - low) + low);
		}
		
		
		/**
		 * Returns the point block id with a chance of cnfg.percantageOfGoldblocks percent,
		 * otherwise the id passed in. TRbuild uses it to scatter point blocks over path lanes.
		 */
		public int TRrandHelp(int art){
			int blockID = this.getConfig().getInt("cnfg.Point-Block-ID");
			int per = this.getConfig().getInt("cnfg.percantageOfGoldblocks");
			// h runs 0..99 and the test is <, so per = 10 matches 10 of 100 values and per = 0
			// never gives the point block.
			int h =(int) myRandom(0,100);
			if(h < per){
				return blockID;
			}else{
				return art ;
			}
		}

		
		/**
		 * Picks the block for one inner lane of the row just below the player level. The caller
		 * passes e = 3 for lane -1 and e = 0 or 1 for those lanes, so art 2 leaves path only on
		 * lane 1, art 3 only on lane -1, art 4 only on lane 0, and art 5 and 6 fill all three with
		 * lava. Any other art, including 0 and 1, gives path on every lane.
		 */
		public int TRbuild(int art, int e){
			int pathID = this.getConfig().getInt("cnfg.Path-Block-ID");
			boolean lavaB  = this.getConfig().getBoolean("cnfg.Lava");
			// The values here are 11 or 9, and onPlayerMove treats both its base (10 or 8) and
			// base + 1 as deadly, so blocks placed here always end a run.
			int lava =11;
			if(!lavaB){
				lava = 9;
			}
			if(art == 2){
				if(e==1){
					return TRrandHelp(pathID);
				}else{
					if(e == 0){
						return lava;
					}else{
						return lava;
					}
				}
			}else if(art == 3){
				if(e==1){
					return lava;
				}else{
					if(e == 0){
						return lava;
					}
					return TRrandHelp(pathID);
				}
			}else if(art == 4){
			if(e==1){
				return lava;
			}else{
				if(e == 0){
					return TRrandHelp(pathID);
				}else{
					return lava;
				}
			}
			}else if(art == 5){
				
					return lava;
				
			}else if(art == 6){
					return lava;
				
			}else{
				return TRrandHelp(pathID);
			}
		}
		
		//Befehle
		public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
			
			// Each command name is checked in its own if-block, and only Player senders are
			// handled. The method returns true in every case, so Bukkit never prints the command
			// usage.
			if(cmd.getName().equalsIgnoreCase("mlc") && (sender instanceof Player)){
				Player p = (Player) sender;
				// mlc resets the sender's world to time 0 and turns off storm and thunder.
				p.getWorld().setTime(0);
				String msg = getConfig().getString("messages.timeTR");
				msg = msg.replace("%world%", p.getWorld().getName());
				p.sendMessage(ChatColor.YELLOW  + msg);
				
				p.getWorld().setStorm(false);
				p.getWorld().setThundering(false);
				msg = getConfig().getString("messages.weatherTR");
				msg = msg.replace("%world%", p.getWorld().getName());
				p.sendMessage(ChatColor.YELLOW + msg);
			}
			//speed
			if(cmd.getName().equalsIgnoreCase("speed") && (sender instanceof Player)){
				Player p = (Player) sender;
					if(args.length == 0){
						// Speed level 2 (amplifier 1) for 2000000 ticks.
						p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 2000000, 1));
						String msg = getConfig().getString("messages.speedTR");
						p.sendMessage(ChatColor.DARK_AQUA  + msg);
					}
			}
			// TR on
			if(((cmd.getName().equalsIgnoreCase("TRe")) || (cmd.getName().equalsIgnoreCase("TRstart"))) && (sender instanceof Player)){
				Player p = (Player) sender;
					if(args.length == 0){
						String name = this.getConfig().getString("cnfg.TR-world-name");
						// A start is allowed in any world when cnfg.use-TR-world is false,
						// otherwise only in the world named by cnfg.TR-world-name.
						if(!getConfig().getBoolean("cnfg.use-TR-world") || (getConfig().getBoolean("cnfg.use-TR-world") && (p.getWorld().getName().equals(name)))){	
						int rendD = this.getConfig().getInt("cnfg.renderDistance");
						boolean sqlDB = this.getConfig().getBoolean("cnfg.sqlDB");
						boolean speed = this.getConfig().getBoolean("cnfg.forceSpeed");
						// A new start overwrites all earlier state for this name, including score
						// and both edge counters.
						TRstart.put(p.getName(),rendD);
						Location loc = p.getLocation();
						TRscore.put(p.getName(),0);
						// The cast truncates toward zero, so a start at x = -3.7 records -3.
						TRxSt.put(p.getName(),(int)loc.getX());
						TRx.put(p.getName(), loc.getX());
						TRy.put(p.getName(), loc.getY());
						TRz.put(p.getName(), loc.getZ());
						DoTR.put(p.getName(), "true");
						TRart.put(p.getName(), 0);
						// The first plain segment lasts 5 to 11 columns before a random pattern is
						// chosen.
						TRcount.put(p.getName(), (int)myRandom(5,12));
						GLcountR.put(p.getName(), 0);
						GLcountL.put(p.getName(), 0);
						String msg = this.getConfig().getString("messages.activateTR");
						String msgdata="";
						if(speed){
							p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 2000000, 1));
							String msgs = getConfig().getString("messages.speedTR");
							p.sendMessage(ChatColor.DARK_AQUA  + msgs);
						}
						// Reset before testDB so that a player with no stored row, or a failed
						// query, shows no best result.
						Bcoins.put(p.getName(), 0);
						Bscore.put(p.getName(), 0);
						if(sqlDB){
							testDB(p);
						}
						// The best result is shown only when both stored coins and distance are
						// non-zero.
						if((Bscore.get(p.getName()) != 0)&&(Bcoins.get(p.getName()) != 0)){
							msgdata = "Bestes Ergebniss: " + Bcoins.get(p.getName()) + " Coins bei " + Bscore.get(p.getName()) + "m!";
						}
							// The pad is built from the player's current location, before the
							// sidebar is set.
							buildSpawn(p);
						p.sendMessage(ChatColor.GOLD  + msg + msgdata);
						
						Scoreboard board = boardSelf();
						Objective objective = objSelf(board);
						
						//Register the player
						Score score = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GOLD+ "Coins:"));
						//Set the score to this player
						score.setScore(0);
						
						Score score2 = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN+ "Distance:"));
						//Set the score to this player
						score2.setScore(0);
						
						p.setScoreboard(board);
						//Now the player must see the scoreboard
						}else{
							
							// The refusal reuses the create-TR-world-f message and appends the
							// player's current world between bars.
							String msg = getConfig().getString("messages.create-TR-world-f");
							msg = msg.replace("%world%",name);
							p.sendMessage(ChatColor.RED  + msg+"|"+p.getWorld().getName()+"|");
							
						}
					}
			}
			// TR off
			if(((cmd.getName().equalsIgnoreCase("TRd")) || (cmd.getName().equalsIgnoreCase("TRstop"))) && (sender instanceof Player)){
				Player p = (Player) sender;
					// Stopping does nothing unless a run is active for this player.
					if(args.length == 0 && DoTR.get(p.getName()) == "true"){
						disableTR(p);
					}
			}
			//TR Info
			if(((cmd.getName().equalsIgnoreCase("TRg")) || (cmd.getName().equalsIgnoreCase("TRinfo"))) && (sender instanceof Player)){
				Player p = (Player) sender;
					if(args.length == 0){
						String msg = "";
						if(DoTR.get(p.getName()) == "true"){
							msg = this.getConfig().getString("messages.activateTR");
							p.sendMessage(ChatColor.GOLD  + msg);
							String msg3= this.getConfig().getString("messages.scoredistanceTR");
							// Example: start x 100 and last x 99.6 floor to 99, giving 1m.
							double xb = Math.floor(TRx.get(p.getName()));
							int a = TRxSt.get(p.getName());
							int b = (int)xb;
							int dist;
							if(a < b){
								dist = b - a;
							}else{
								dist = a - b;
							}
							msg = msg3 + " " + dist + "m!";
							msg3 = this.getConfig().getString("messages.scoreTR");
							p.sendMessage(ChatColor.GREEN  + msg3 +" " + TRscore.get(p.getName()) + " Coins! " + msg);
						}else{
							msg = this.getConfig().getString("messages.deactivateTR");
							p.sendMessage(ChatColor.GOLD  + msg);
						}
					}
			}
			//Create TR map
			if(((cmd.getName().equalsIgnoreCase("TRc")) || (cmd.getName().equalsIgnoreCase("TRcreate"))) && (sender instanceof Player)){
				Player p = (Player) sender;
				String name = this.getConfig().getString("cnfg.TR-world-name");
				// Only operators may create the world, which is flat and without structures. The
				// name comes from cnfg.TR-world-name.
				if(p.isOp()){
					WorldCreator options = WorldCreator.name(name);
					options.generateStructures(false);
					options.type(WorldType.FLAT);
					Bukkit.createWorld(options);
					String msg = getConfig().getString("messages.create-TR-world-s");
					msg = msg.replace("%world%",name);
					p.sendMessage(ChatColor.GREEN  + msg);
				}else{
					String msg = getConfig().getString("messages.create-TR-world-f");
					msg = msg.replace("%world%",name);
					p.sendMessage(ChatColor.RED  + msg);
				}
			}
			
			//join TR World
			if(((cmd.getName().equalsIgnoreCase("TRj")) || (cmd.getName().equalsIgnoreCase("TRJoin"))) && (sender instanceof Player)){
				Player p = (Player) sender;
				String name = this.getConfig().getString("cnfg.TR-world-name");
				// Returns early with the failure message when no world of that name is loaded.
				World tr = Bukkit.getWorld(name);
				if(tr == null){
					p.sendMessage(ChatColor.RED  + getConfig().getString("messages.create-TR-world-f").replace("%world%",name));
					return true;
				}
				p.teleport(tr.getSpawnLocation());
				String msg = getConfig().getString("messages.join-TR-world");
				msg = msg.replace("%world%",name);
				p.sendMessage(ChatColor.GREEN  + msg);
			}
			//leave TR World
			if(((cmd.getName().equalsIgnoreCase("TRl")) || (cmd.getName().equalsIgnoreCase("TRLeave"))) && (sender instanceof Player)){
				Player p = (Player) sender;
				// Sends the player to the spawn of the world named by cnfg.home-world.
				String name = this.getConfig().getString("cnfg.home-world");
				World tr = Bukkit.getWorld(name);
				p.teleport(tr.getSpawnLocation());
				String msg = getConfig().getString("messages.leave-TR-world");
				msg = msg.replace("%world%",name);
				p.sendMessage(ChatColor.GREEN  + msg);
			}
			return true;
		}
		
		//Move event
	
			@EventHandler(priority = EventPriority.NORMAL)
			public void onPlayerMove(PlayerMoveEvent evt){
				// Config values are read again on every move event, so config changes apply to the
				// next column.
				Location loc = evt.getPlayer().getLocation();
				Player pl = evt.getPlayer();
				World w = loc.getWorld();
				// Truncated toward zero, like TRxSt.
				int x = (int) loc.getX();
				
				int blockID = this.getConfig().getInt("cnfg.Point-Block-ID");
				int pathID = this.getConfig().getInt("cnfg.Path-Block-ID");
				boolean netF  = this.getConfig().getBoolean("cnfg.netherFences");
				int rendD = this.getConfig().getInt("cnfg.renderDistance");
				int jumpBlocksP = this.getConfig().getInt("cnfg.PercentageOfJumpBlocks");
				int autoCage = this.getConfig().getInt("cnfg.autoCage");
				int coinID = this.getConfig().getInt("cnfg.coinID");
				int fenceID = 113;
				if(!netF){
					fenceID = 85;
				}
				boolean lavaB  = this.getConfig().getBoolean("cnfg.Lava");
				// Death check uses ids lava and lava + 1, that is 10/11 or 8/9. This covers both
				// values TRbuild can place.
				int lava =10;
				if(!lavaB){
					lava = 8;
				}
				
				if(DoTR.get(pl.getName()) == "true"){
					int id = loc.getBlock().getTypeId();
					if((id == lava) || (id == lava + 1)){
						// disableTR runs first, so path removal and score saving use the run's
						// state. It also sets DoTR to "false", so the build blocks below are
						// skipped for this event.
						disableTR(pl);
						pl.setHealth(0.0);

					}
				}
				
				
				
				// Refill food level on point blocks
				if(DoTR.get(pl.getName()) == "true" && x+rendD > (int)TRx.get(pl.getName()).doubleValue() + rendD){
					// The condition above simplifies to x > (int)TRx, since rendD is on both
					// sides. The food refill checks the block at lane height minus one under the
					// player's current x and z.
					loc.setY(TRy.get(pl.getName()) -1);
					int id = loc.getBlock().getTypeId();
					if(id == blockID){
						pl.setFoodLevel(20);
					}
					loc.setY(TRy.get(pl.getName()) +1);
			
				}
				
				
				

				// A column is built only when the player's truncated x passes the truncated last
				// x. Example: TRx 150.3 needs x 151 or more, so building happens only while moving
				// toward +x.
				if(DoTR.get(pl.getName()) == "true" && x+rendD > (int)TRx.get(pl.getName()).doubleValue() + rendD){
					// The exact x is stored, so the next column waits for the next whole block.
					TRx.put(pl.getName(), loc.getX());

					// Art 1 lasts exactly one column, because any non-zero art switches back to 0
					// on the next build. Otherwise art changes only when TRcount reaches 0,
					// toggling between plain path (0) and a random pattern, where (int)
					// myRandom(1,7) yields 1 to 6.
					if(TRart.get(pl.getName()) == 1 || TRcount.get(pl.getName()) <=0){
						if(TRart.get(pl.getName()) == 0){
							TRart.put(pl.getName(),(int)myRandom(1,7));
						}else{
							TRart.put(pl.getName(),0);
						}
					// Pattern 5 lasts 3 columns and pattern 6 lasts 10, so make2l receives counts
					// 10 down to 1. Every other pattern, including plain path, lasts 5 to 8
					// columns.
					if(TRart.get(pl.getName()) == 5){
							TRcount.put(pl.getName(),3);
						}else if(TRart.get(pl.getName()) == 6){
							TRcount.put(pl.getName(),10);
						}else{
							TRcount.put(pl.getName(),(int)myRandom(5,9));
						}
					}
					//Block über Weg löschen
					for(int t = 4; t >= -2;t--){
						// Prepares the column one block beyond the build column, heights TRy-2 to
						// TRy+4 across lanes -2 to 2. The next build overwrites most of it.
						for(int i = (-2); i <= 2; i++)
						{
							Location tmp = evt.getPlayer().getLocation();
							tmp.setZ(TRz.get(pl.getName()) + i);
							tmp.setY(TRy.get(pl.getName()) + t);
							tmp.setX(tmp.getX()+rendD + 1);
							Block b = w.getBlockAt(tmp);

							// Id of the block before it is replaced, used by the autoCage 1 test.
							int Blockb = b.getTypeId();
							if(autoCage == 1){
							//Cage Daneben
							Location tmp2 = evt.getPlayer().getLocation();
							tmp2.setZ(TRz.get(pl.getName()) + i);
							tmp2.setY(TRy.get(pl.getName()) + t);
							tmp2.setX(tmp2.getX()+rendD + 2);
							Block c = w.getBlockAt(tmp2);
							int Blockc = c.getTypeId();
							//Cage Daneben über dem Block 
							Location tmp3 = evt.getPlayer().getLocation();
							tmp3.setZ(TRz.get(pl.getName()) + i);
							tmp3.setY(TRy.get(pl.getName()) + t + 1);
							tmp3.setX(tmp3.getX()+rendD + 2);
							Block d = w.getBlockAt(tmp3);
							int Blockd = d.getTypeId();
							boolean oben = false;
							// The top row also looks at the block above the neighbour further
							// ahead.
							if(t==4 && (Blockd >= 8 && Blockd <= 13)){
								oben = true;
							}
							// With autoCage 1, the block becomes 20 when it or a neighbour checked
							// here has an id in 8 to 13, otherwise air. autoCage 2 always uses 20,
							// and any other value always clears.
							if (((Blockc >= 8) && (Blockc <= 13)) || ((Blockb >= 8) && (Blockb <= 13)) || oben) {
									b.setTypeId(20);
								}else{
									b.setTypeId(0);
								}}else if(autoCage == 2){
									b.setTypeId(20);
								}else{
									b.setTypeId(0);
								}
							
						}
					}
					
					//Decke auch lavadicht 
					for(int i = (-2); i <= 2; i++)
					{	
						// Ceiling row at TRy+4 in the build column. With autoCage 1 it becomes 20
						// wherever the block above is not air.
						Location tmp = evt.getPlayer().getLocation();
						tmp.setZ(TRz.get(pl.getName()) + i);
						tmp.setY(TRy.get(pl.getName()) + (4));
						tmp.setX(tmp.getX()+rendD);
						
						Block b = w.getBlockAt(tmp);
						
						if(autoCage == 1){
						Location tmp2 = evt.getPlayer().getLocation();
						tmp2.setZ(TRz.get(pl.getName()) + i);
						tmp2.setY(TRy.get(pl.getName()) + (5));
						tmp2.setX(tmp2.getX()+rendD);
						Block c = w.getBlockAt(tmp2);
						int Blockc = c.getTypeId();
						if (Blockc !=0) {
							b.setTypeId(20);
						}else{
							b.setTypeId(0);
						}
						}else if(autoCage == 2){
							b.setTypeId(20);
						}else{
							b.setTypeId(0);
						}
					}

					//build Ground
					for(int i = (-2); i <= 2; i++)
					{
						// Floor two below the player level across all five lanes.
						Location tmp = evt.getPlayer().getLocation();
						tmp.setZ(TRz.get(pl.getName()) + i);
						tmp.setY(TRy.get(pl.getName()) + (-2));
						tmp.setX(tmp.getX()+rendD);
						
						Block b = w.getBlockAt(tmp);
						
						// With id 98 the block ends as mossy cobblestone, because setType replaces
						// the id just set.
						if(pathID == 98){
							b.setTypeId(98);
							b.setType(Material.MOSSY_COBBLESTONE);
						}else{
							b.setTypeId(pathID);
						}
					}
				
					// Row just below the player level. It must be built before the foot-level row,
					// which reads these blocks.
					for(int i = (-2); i <= 2; i++)
					{
						Location tmp = evt.getPlayer().getLocation();
						tmp.setZ(TRz.get(pl.getName()) + i);
						tmp.setY(TRy.get(pl.getName()) + (-1));
						tmp.setX(tmp.getX() +rendD);
						
						Block b = w.getBlockAt(tmp);
						
						// Lane -1 is passed as 3 so TRbuild can tell it apart from lanes 0 and 1.
						if(i == -1){
							b.setTypeId(TRbuild(TRart.get(pl.getName()),3));
						}else if(i == -2 || i == 2){
							if(pathID == 98){
								b.setTypeId(98);
								b.setType(Material.MOSSY_COBBLESTONE);
							}else{
								b.setTypeId(pathID);
							}
							if(i == -2){
								// Below or equal to 4 the counter only advances. At 5 it resets
								// and this column's edge gets block 89.
								if(GLcountL.get(pl.getName())<=4){
									GLcountL.put(pl.getName(),GLcountL.get(pl.getName())+1);
								}else{
									GLcountL.put(pl.getName(),0);
									b.setTypeId(89);
								}
							}
							if(i == 2){
								if(GLcountR.get(pl.getName())<=4){
									GLcountR.put(pl.getName(),GLcountR.get(pl.getName())+1);
								}else{
									GLcountR.put(pl.getName(),0);
									b.setTypeId(89);
								}
							}
						}else{
							// Lanes 0 and 1 are passed to TRbuild as themselves.
							b.setTypeId(TRbuild(TRart.get(pl.getName()),i));
						}
					}
					// Foot-level row: fences on the two edges, and inner lanes derived from the
					// block just placed beneath them.
					for(int i = (-2); i <= 2; i++)
					{
						Location tmp = evt.getPlayer().getLocation();
						tmp.setZ(TRz.get(pl.getName()) + i);
						tmp.setY(TRy.get(pl.getName()));
						tmp.setX(tmp.getX()+rendD);
						
						Block b = w.getBlockAt(tmp);
						// tmp now points at the row below, whose id decides what goes at foot
						// level.
						tmp.setY(tmp.getY()-1);
						int b2l = w.getBlockAt(tmp).getTypeId();
						if(i == 2 || i == -2){
							b.setTypeId(fenceID);
						}else{
							if(TRart.get(pl.getName()) == 6){
								// In art 6 the lane contents come from make2l, keyed by the
								// segment counter (10..1) and the lane offset.
								b.setTypeId(make2l(TRcount.get(pl.getName()),i));
							}else if (b2l == blockID){
								// Over a point block, tmp returns to foot level, gets a path block
								// and has one coin item dropped there.
								tmp.setY(tmp.getY()+1);
								tmp.getBlock().setTypeId(pathID);
								tmp.getWorld().dropItem(tmp, new ItemStack(Material.getMaterial(coinID),1));
								
							}else if(b2l == pathID){
		       					// rand lies in [0, 100), so with <= a value of 100 always places a
		       					// jump block. The explicit != 0 test means 0 never does.
		       					double rand = myRandom(0,100);
		       					if(rand <= jumpBlocksP && jumpBlocksP != 0){
		       						b.setTypeId(pathID);
		       					}else{
		       						b.setTypeId(0);
		       					}
		       				}else{
								b.setTypeId(0);
							}
						}
					}
					
					//build Cage
					buildCage(1,evt,pl,rendD,fenceID,autoCage,w);
					// With the layer-1 call above, builds the cage layers 1 to 3 above the lane in
					// the build column.
					buildCage(2,evt,pl,rendD,fenceID,autoCage,w);
					buildCage(3,evt,pl,rendD,fenceID,autoCage,w);
					// Decremented after building, so make2l saw the count before this step.
					TRcount.put(pl.getName(), TRcount.get(pl.getName())-1);
					
					// Distance uses the same absolute-difference rule as /TRinfo and disableTR.
					double x2 = Math.floor(TRx.get(pl.getName()));
					int a = TRxSt.get(pl.getName());
					int b = (int) x2;
					int dist;
					if(a < b){
						dist = b - a;
					}else{
						dist = a - b;
					}
					
					// A new board and objective are made for every column, so globalobcount grows
					// with each step.
					Scoreboard board = boardSelf();
					//Register an objective on the scoreboard
					Objective objective = objSelf(board);
					
					//Register the player
					Score score = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GOLD+ "Coins:"));
					//Set the score to this player
					score.setScore(TRscore.get(pl.getName()));
					
					Score score2 = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN+ "Distance:"));
					//Set the score to this player
					score2.setScore(dist);
					
					pl.setScoreboard(board);
				}
			}
		//Pick up event
			@EventHandler(priority = EventPriority.NORMAL)
			public void onPickup(PlayerPickupItemEvent coll){

				Player p = coll.getPlayer();
				// Coins count only during an active run.
				if(DoTR.get(p.getName()) == "true"){
					int coinID = this.getConfig().getInt("cnfg.coinID");
					Item it = coll.getItem();
					int idID = it.getItemStack().getType().getId();
					// Compares numeric material ids of the picked item and cnfg.coinID.
					if(coinID == idID){
						int amount = it.getItemStack().getAmount();
						// The score grows by the whole stack amount, not by one.
						TRscore.put(p.getName(), TRscore.get(p.getName()) + amount);
						// Asks the inventory to remove one coin item right after counting.
						p.getInventory().removeItem(new ItemStack(coinID,1));
					}
				}
			}
			

			/**
			 * Gives the foot-level block for pattern 6 from the segment count x and lane z: count
			 * 9 lane -1, 8 lane 1, 6 lane 0, 5 lane -1, 3 lane 0 and 1 lane 1 get the point block,
			 * and every other pair gets 0.
			 */
			public int make2l(int x, int z ){
				int ret = 0;
				int blockID = this.getConfig().getInt("cnfg.Point-Block-ID");
				switch(x){
				case 1:
					if(z==1){
						ret =blockID;
					}
					break;
				case 3:
					if(z==0){
						ret =blockID;
					}
					break;
				case 5:
					if(z==-1){
						ret =blockID;
					}
					break;
				case 6:
					if(z==0){
						ret =blockID;
					}
					break;
				case 8:
					if(z==1){
						ret =blockID;
					}
					break;
				case 9:
					if(z==-1){
						ret =blockID;
					}
					break;
				
				}
				return ret;
			}

			
			/**
			 * For one layer above the lane, edge lanes become fenceID when they or their outer
			 * neighbour have an id in 8 to 13, otherwise air. autoCage true then overrides both
			 * edges with 102, and inner lanes are cleared.
			 */
			public void buildCage_old(int Layer,PlayerMoveEvent evt,Player pl, int rendD, int fenceID,boolean autoCage,World w){

			for(int i = (-2); i <= 2; i++)
			{
				Location tmp = evt.getPlayer().getLocation();
				tmp.setZ(TRz.get(pl.getName()) + i);
				tmp.setY(TRy.get(pl.getName()) + Layer);
				tmp.setX(tmp.getX()+rendD);
				Block b = w.getBlockAt(tmp);

				int Blockb = b.getTypeId();
				Location tmp2 = evt.getPlayer().getLocation();
				if(i == 2){
				tmp2.setZ(TRz.get(pl.getName()) + i+1);
				tmp2.setY(TRy.get(pl.getName()) + Layer);
				tmp2.setX(tmp2.getX()+rendD);
				Block c = w.getBlockAt(tmp2);
				int Blockc = c.getTypeId();
				if (((Blockc >= 8) && (Blockc <= 13)) || ((Blockb >= 8) && (Blockb <= 13))) {
					b.setTypeId(fenceID);
				}else{
					b.setTypeId(0);
				}
				if(autoCage){
					b.setTypeId(102);
				}
				}else if(i == -2){
					tmp2.setZ(TRz.get(pl.getName()) + i-1);
					tmp2.setY(TRy.get(pl.getName()) + Layer);
					tmp2.setX(tmp2.getX()+rendD);
					Block c = w.getBlockAt(tmp2);
					int Blockc = c.getTypeId();
					if (((Blockc >= 8) && (Blockc <= 13)) || ((Blockb >= 8) && (Blockb <= 13))) {
						b.setTypeId(fenceID);
					}else{
						b.setTypeId(0);
					}
					if(autoCage){
						b.setTypeId(102);
					}
				}else{
					b.setTypeId(0);
				}
					
				
			}

			}
			
			/**
			 * Builds one cage layer TRy+Layer in the build column. Inner lanes are always cleared,
			 * and each edge is handled by autoCage.
			 */
			public void buildCage(int Layer,PlayerMoveEvent evt,Player pl, int rendD, int fenceID,int autoCage,World w){

				for(int i = (-2); i <= 2; i++)
				{
					Location tmp = evt.getPlayer().getLocation();
					tmp.setZ(TRz.get(pl.getName()) + i);
					tmp.setY(TRy.get(pl.getName()) + Layer);
					tmp.setX(tmp.getX()+rendD);
					Block b = w.getBlockAt(tmp);

					Location tmp2 = evt.getPlayer().getLocation();
					if(i == 2){
					// autoCage 1 uses 102 only when the block just outside the edge (z + 3) is not
					// air. autoCage 2 always uses 102, and other values clear the edge.
					if(autoCage == 1){
					tmp2.setZ(TRz.get(pl.getName()) + i+1);
					tmp2.setY(TRy.get(pl.getName()) + Layer);
					tmp2.setX(tmp2.getX()+rendD);
					Block c = w.getBlockAt(tmp2);
					int Blockc = c.getTypeId();
					if (Blockc !=0) {
						b.setTypeId(102);
					}else{
						b.setTypeId(0);
					}
					}else if(autoCage == 2){
						b.setTypeId(102);
					}else{
						b.setTypeId(0);
					}
					}else if(i == -2){
						// Same rule for the other edge, checking z - 3.
						if(autoCage == 1){
						tmp2.setZ(TRz.get(pl.getName()) + i-1);
						tmp2.setY(TRy.get(pl.getName()) + Layer);
						tmp2.setX(tmp2.getX()+rendD);
						Block c = w.getBlockAt(tmp2);
						int Blockc = c.getTypeId();
						if (Blockc !=0) {
							b.setTypeId(102);
						}else{
							b.setTypeId(0);
						}
						}else if(autoCage == 2){
							b.setTypeId(102);
						}else{
							b.setTypeId(0);
						}
					}else{
						b.setTypeId(0);
					}
						
					
				}

				}
			
			/**
			 * The table name is joined into the SQL text, and the four values are bound as
			 * parameters. The connection is closed in finally, and any SQLException reaches the
			 * caller.
			 */
			public void InsertScoreInDB(String name, int coins,int distance) throws SQLException {
					// Datenbankverbindung
					Connection conn = DriverManager.getConnection(url, user, pass);
			        try {
			         //Daten in die Datenbank einfügen
			 		PreparedStatement sampleQueryStatement = conn.prepareStatement("INSERT INTO `" + sqltable + "` (`name`, `coins`, `distance`, `server`) VALUES (?, ?, ?, ?);");
			 		sampleQueryStatement.setString(1, name);
			 		sampleQueryStatement.setInt(2, coins);
			 		sampleQueryStatement.setInt(3, distance);
			 		sampleQueryStatement.setString(4, server);
			 		sampleQueryStatement.executeUpdate();
			 		
			         //Verbindung beenden
			         sampleQueryStatement.close();
			        } finally {
			         conn.close();
			        }
			    }
			/**
			 * Opens a new connection on each call, and the caller must close it.
			 */
			public Connection conn() throws SQLException{
				return DriverManager.getConnection(url, user, pass);
			}
			public void testDB(Player p){
				String pname = p.getName();
				Connection conn = null;
				PreparedStatement stmt = null;
				ResultSet rs = null;
				ResultSetMetaData rsmd = null;
				
				// Try to load MySQL driver
				try {
				  // If the driver class fails to load, the player is told and the connection is
				  // still attempted.
				  Class.forName("com.mysql.jdbc.Driver");
				} catch (Exception ex) {
				// handle the error
					p.sendMessage( "Fehler beim Treiber laden");
				}
				try {
				  // On connection failure the method returns with Bcoins and Bscore left at the
				  // zeros set by the start command.
				  conn = DriverManager.getConnection(url,user,pass);
				} catch (SQLException ex) {
				System.err.println("Verbindung konnte nicht hergestellt werden");
				// handle any errors
				
				p.sendMessage( "Verbindung konnte nicht hergestellt werden");
				return;
				}
				try {
				  // At most one row is read: this player's row with the greatest distance.
				  stmt = conn.prepareStatement("SELECT * FROM " +sqltable +" WHERE name = ? ORDER BY distance desc Limit 0,1");
				  stmt.setString(1, pname);
				  rs = stmt.executeQuery();
				  rsmd = rs.getMetaData();
					
					int Columns = rsmd.getColumnCount();
					while(rs.next()){
						for(int i = 1; i <= Columns; i++){
							// Columns are read by position, 3 into Bcoins and 4 into Bscore, so
							// this depends on the table's column order rather than its names.
							if(i == 3){
								Bcoins.put(p.getName(), rs.getInt(i));
							}else if( i == 4){
								Bscore.put(p.getName(), rs.getInt(i));
							}
						}
					}
					rs.close();
					stmt.close();
				} catch (SQLException ex) {
					// A query error only messages the player, and finally still closes the
					// connection.
					p.sendMessage( "SQL Fehler");
				} finally {
					try {
						conn.close();
					} catch (SQLException ex) {
					}
				}
				
			}
			/**
			 * Ends a run: it can clear the path, resets position state, reports coins and
			 * distance, removes the sidebar and can store the result.
			 */
			public void disableTR(Player p){
				boolean deletePath = this.getConfig().getBoolean("cnfg.delete-Path");
				boolean sqlDB = this.getConfig().getBoolean("cnfg.sqlDB");
				int   rendD = this.getConfig().getInt("cnfg.renderDistance");
				int coinID = this.getConfig().getInt("cnfg.coinID");
				
				double x2 = Math.floor(TRx.get(p.getName()));
				int x = (int) x2;
				// x is the last built column, rendD ahead of the last recorded x.
				x = x + rendD;
				if(deletePath){
				Location loc = p.getLocation();
				World w = loc.getWorld();
				double y2 = Math.floor(TRy.get(p.getName()));
				int y = (int) y2;
				double z2 = Math.floor(TRz.get(p.getName()));
				int z = (int) z2;
				// The clearing range runs from two blocks behind the start to the last built
				// column, swapped if start lies beyond it.
				int x1 = TRxSt.get(p.getName()) -2;
				int xd1 = x1;
				int xd2=x;
				if(x1 > x){
					xd1 = x;
					xd2 = x1;
				}
						
					
					
					// Clears heights y-2 to y+4 across lanes z-2 to z+2, the rows the builders
					// write.
					for(int g=xd1;g<= xd2; g++){
						for(int d=-2; d<=4;d++){
							for(int i=-2; i<=2;i++){
								Location tmp = p.getLocation();
								tmp.setZ(z + i);
								tmp.setY(y + d);
								tmp.setX(g);
								Block b = w.getBlockAt(tmp);
								tmp.getBlock().getDrops().remove(new ItemStack(Material.getMaterial(coinID),1));
								b.setTypeId(0); 
							}
						}
					}
					
				}					
				// TRscore, TRxSt and the edge counters are kept until the next start.
				TRx.put(p.getName(), 0.0);
				TRy.put(p.getName(), 0.0);
				TRz.put(p.getName(), 0.0);
				// With DoTR "false", move and pickup events ignore this player and /TRinfo shows
				// the deactivation message.
				DoTR.put(p.getName(), "false");
				
				String msg = this.getConfig().getString("messages.deactivateTR");
				p.sendMessage(ChatColor.GOLD  + msg);
				String msg2 = this.getConfig().getString("messages.scoreTR");
				String msg3= this.getConfig().getString("messages.scoredistanceTR");
				// Reported distance uses the floored last x, as /TRinfo does. Example: start 100,
				// TRx 150.3 gives 50m.
				int a = TRxSt.get(p.getName());
				int b = (int) x2;
				int dist;
				if(a < b){
					dist = b - a;
				}else{
					dist = a - b;
				}
				p.sendMessage(ChatColor.GREEN  + msg2 + " " + TRscore.get(p.getName()) + " Coins! " + msg3 + " " + dist + "m!");
				
				// A new empty board replaces the run's sidebar.
				p.setScoreboard(manager().getNewScoreboard());
				// A failed insert is only printed, and the run still counts as ended.
				if(sqlDB){
					try {
						InsertScoreInDB(p.getName() ,TRscore.get(p.getName()) ,dist);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				
			}
			
			/**
			 * Builds the starting area from x-2 to x+rendD and five lanes wide, using player
			 * coordinates truncated to int, so it meets the first column built rendD ahead.
			 */
			public void buildSpawn(Player p){
				Location loc = p.getLocation();
				World w = loc.getWorld();
				
				int rendD = this.getConfig().getInt("cnfg.renderDistance");			
				int pathID = this.getConfig().getInt("cnfg.Path-Block-ID");
				int blockID = this.getConfig().getInt("cnfg.Point-Block-ID");
				boolean netF  = this.getConfig().getBoolean("cnfg.netherFences");
				int fenceID = 113;
				if(!netF){
					fenceID = 85;
				}
					
				
				//build Spawn Start
				for(int g=-2;g<= rendD; g++){
					// Row below the feet: path, with point blocks on the centre lane for g 0 to 3.
					for(int d=-2; d<=2;d++){
						Location tmp = p.getLocation();
						tmp.setZ((int)tmp.getZ()  + d);
						tmp.setY((int)tmp.getY()  - 1);
						tmp.setX((int)tmp.getX()  + g);
						int id =  pathID;
						Block b = w.getBlockAt(tmp);
						if(((d == 0) && ((g >= 0) && (g <= 3)))){
							id = blockID;
						}
						// Lanes -1 and 1 also get a point block at g 2, making a cross with the
						// centre line.
						if((d == 1 || d == -1) && g == 2){
							id = blockID;
						}
						b.setTypeId(id);
					}
				}
				
				// Repeats the path floor two below the player, with 98 ending as mossy cobblestone
				// as in onPlayerMove.
				for(int g=-2;g<= rendD; g++){
					for(int d=-2; d<=2;d++){
						Location tmp = p.getLocation();
						tmp.setZ((int)tmp.getZ()  + d);
						// Second floor 2 blocks below the player.
						tmp.setY((int)tmp.getY()  - 2);
						tmp.setX((int)tmp.getX()  + g);
						
						Block b = w.getBlockAt(tmp);
						
						if(pathID == 98){
							b.setTypeId(98);
							b.setType(Material.MOSSY_COBBLESTONE);
						}else{
							b.setTypeId(pathID);
						}
					}
				}
				
				//build Spawn Cage
				for(int g=-2;g<= rendD; g++){
					for(int d=-2; d<=2;d++){
						Location tmp = p.getLocation();
						tmp.setZ((int)tmp.getZ()  + d);
						tmp.setY((int)tmp.getY() );
						tmp.setX((int)tmp.getX()  + g);
						Block b = w.getBlockAt(tmp);
						// At foot level, fences close both sides and the back end at g = -2, and
						// the inside is cleared.
						if((d == 2) || (d == -2) || (g == -2)){
							b.setTypeId(fenceID);
						}else{
							
							b.setTypeId(0);
						}
					}
				}
				
				// Clears the two layers above foot level so the player has room to run.
				for(int g=-2;g<= rendD; g++){
					for(int d=-2; d<=2;d++){
						Location tmp = p.getLocation();
						tmp.setZ((int)tmp.getZ()  + d);
						tmp.setY((int)tmp.getY() +1);
						tmp.setX((int)tmp.getX()  + g);
						Block b = w.getBlockAt(tmp);
						b.setTypeId(0);
					}
				}
				for(int g=-2;g<= rendD; g++){
					for(int d=-2; d<=2;d++){
						Location tmp = p.getLocation();
						tmp.setZ((int)tmp.getZ()  + d);
						tmp.setY((int)tmp.getY() +2);
						tmp.setX((int)tmp.getX()  + g);
						Block b = w.getBlockAt(tmp);
						b.setTypeId(0);
					}
				}
				
			}
			
		}
