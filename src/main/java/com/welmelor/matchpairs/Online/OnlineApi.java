/*
 * Wraps an online game service in static calls that each check their arguments, build a parameter
 * string of ";KEY=value" pairs, send it with an operation code through sendWithRetry on
 * memberPath, and parse the reply into objects the caller supplies. Most parameter strings start
 * with the member id followed by "/". Multi-record replies are split on "|", and each field is
 * read by key with StringUtils.getParam or parseIntParam. Methods return 0 on success, 11 for
 * rejected arguments, or the nonzero code from sendWithRetry. loadGames, loadGameMessages and
 * loadWordsFound append to the caller's lists without clearing them first.
 */
package com.welmelor.matchpairs.Online;

import android.content.Context;

import com.a.a.net.ApiClient;
import com.a.a.net.SessionList;
import com.welmelor.matchpairs.MemoryBoard;
import com.welmelor.matchpairs.MemoryParameters;
import com.welmelor.matchpairs.ThemeManager;
import com.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

public final class OnlineApi extends ApiClient {
	/**
	 * Fetches the games for a language and appends one online GameEntry per reply record. Only
	 * lang is checked, so an empty lang returns 11 before any request, while memberId is sent as
	 * given.
	 */
	public static int loadGames(long memberId,String lang, ArrayList<GameEntry> games, UserProfile user){
		int err=0, num_games=0;
		String params="";
		GameEntry game;
		String[] token;
		String val="";
		StringBuffer out=new StringBuffer("");

		if (StringUtils.isEmpty(lang))
			return 11;

		params=memberId+"/;LANG="+lang;
		
		// sendWithRetry fills out with the reply; on a nonzero code the method returns at once and
		// games and user are left unchanged.
		err=sendWithRetry(memberPath,"w08",params,out);
		if (err!=0)
			return err;
		//get games
		val=out.toString();
		if (!StringUtils.isEmpty(val)){ 
			// The pipe is escaped because split takes a regex, and a bare "|" would split between
			// every character.
			token=val.split("\\|");
			if (token!=null && token.length>0){
				num_games=token.length;
				for (int c=0;c<num_games;c++){
					val=token[c];
					game=new GameEntry();
					game.gameId=StringUtils.parseIntParam(val,";GID=");
					game.title=StringUtils.getParam(val,";GCO=");
					game.seconds=StringUtils.parseIntParam(val,";GSEC=");
					game.points=StringUtils.parseIntParam(val,";GPOI=");
					game.players=StringUtils.parseIntParam(val,";GPLA=");
					// The timestamp is the device clock at parse time, so every entry from one
					// call gets nearly the same value.
					game.timestamp=System.currentTimeMillis();
					game.online=true;
					game.params.category=StringUtils.parseIntParam(val,";PC=");
					game.params.layout=StringUtils.parseIntParam(val,";PLXY=");
					game.params.boardWidth=StringUtils.parseIntParam(val,";PX=");
					game.params.boardHeight=StringUtils.parseIntParam(val,";PY=");
					StringUtils.parseIntParam(val,";PN="); MemoryParameters.noop();
					game.params.categoryName=StringUtils.getParam(val,";PT=");
					
					// user.onlinePlayers is overwritten once per record, so the last record's
					// value is the one that stays; with an empty reply it is not touched.
					games.add(game);
					
					//every record carries the online player count
					user.onlinePlayers=StringUtils.parseIntParam(val,";ONLPLA=");
				}
			}
		}
		return err;
	}

	/**
	 * Asks for one game's full state and passes the raw reply to board.restoreGame, returning its
	 * status. An empty reply returns 14 and leaves the board untouched.
	 */
	public static int loadGame(int memberId, int gameId, MemoryBoard board, Context context, ThemeManager theme){
		int err=0;
		String params="";
		StringBuffer out=new StringBuffer("");
		String val;
		
		//ensure consistency
		if (memberId==0 || gameId==0 || board==null)
			return 11;
		
		params=memberId+"/;GAMEID="+gameId;
		
		err=sendWithRetry(memberPath,"w09",params,out);
		if (err!=0)
			return err;
		//get game
		val=out.toString();
		if (StringUtils.isEmpty(val))
			return 14;
				
		err=board.restoreGame(val, context, theme);
		return err;
	}

	/**
	 * Polls a game's state and can post a chat line in the same request. Each reply record has a
	 * type in ";T=": 2 adds a player result to record.games, 3 adds a chat entry to mes, and 1 or
	 * any other type is skipped.
	 */
	public static int loadGameMessages(int memberId, int gameId, String chatText, GameList record, ChatHistory mes){
		int err=0, num_games=0;
		String params="";
		GameRecord g;
		OnlineGameSettings s;
		String[] token;
		String val="";
		int type;
		StringBuffer out=new StringBuffer("");
		//ensure consistency
		if (memberId==0 || gameId==0)
			return 11;
		
		params=memberId+"/;GAMEID="+gameId;
		if (!StringUtils.isEmpty(chatText))
			params+=";MSG="+StringUtils.toDottedCodes(chatText);
		
		err=sendWithRetry(memberPath,"w10",params,out);
		if (err!=0)
			return err;
		//get games and messages
		val=out.toString();
		if (!StringUtils.isEmpty(val)){ 
			token=val.split("\\|");
			if (token!=null && token.length>0){
				num_games=token.length;
				for (int c=0;c<num_games;c++){
					val=token[c];
					type=StringUtils.parseIntParam(val,";T=");
					switch (type){
						case 2:
							g=new GameRecord();
							g.index=StringUtils.parseIntParam(val,";SI=");
							
							g.userId=StringUtils.parseIntParam(val,";UI=");
							g.name=StringUtils.getParam(val,";UN=");
							g.avatar=StringUtils.getParam(val,";UA=");
							g.rank=StringUtils.parseIntParam(val,";RA=");
							g.points=StringUtils.parseIntParam(val,";PF=");
							g.finishTime=StringUtils.parseIntParam(val,";FT=");
							
							// Only DIS=1 marks the player disconnected; any other value leaves the
							// field at its default.
							if (StringUtils.parseIntParam(val,";DIS=")==1)
								g.disconnected=true;
							
							record.games.add(g);
							break;
						case 3:
							s=new OnlineGameSettings();
							s.number=StringUtils.parseIntParam(val,";SI=");
							// Chat text comes back encoded the same way it is sent, so it is
							// decoded with fromDottedCodes. Messages are dropped when mes is null,
							// while records still go to record.
							s.label=StringUtils.fromDottedCodes(StringUtils.getParam(val,";M="));
				
							if (mes!=null)
								mes.messages.add(s);
							break;
						
						case 1:
							break;
					}
				}
			}
		}
		return err;
	}
	/**
	 * Sends the type as WORDSFOUND and reads short-keyed records, storing W in points. With a null
	 * record the request is still sent but its reply is discarded.
	 */
	public static int loadWordsFound(int memberId, int gameId, int type, GameList record){
		int err=0, num_game_items=0;
		String params="";
		GameRecord g;
		String[] token;
		String val="";
		StringBuffer out=new StringBuffer("");
		//ensure consistency
		if (memberId==0 || gameId==0)
			return 11;
		
		params=memberId+"/;GAMEID="+gameId+";WORDSFOUND="+type;
		
		err=sendWithRetry(memberPath,"w11",params,out);
		if (err!=0)
			return err;
		//get games
		val=out.toString();
		if (!StringUtils.isEmpty(val) && record!=null){ 
			token=val.split("\\|");
			if (token!=null && token.length>0){
				num_game_items=token.length;
				for (int c=0;c<num_game_items;c++){
					val=token[c];
					g=new GameRecord();
					g.userId=StringUtils.parseIntParam(val,";I=");
					g.rank=StringUtils.parseIntParam(val,";R=");
					g.points=StringUtils.parseIntParam(val,";W=");
					if (StringUtils.parseIntParam(val,";D=")==1)
						g.disconnected=true;
					
					record.games.add(g);
				}
			}
		}
		
		return err;
	}

	/**
	 * Tells the server the member is leaving the game; the reply content is ignored, so only the
	 * transport status matters.
	 */
	public static int abandonGame(int memberId, int gameId){
		int err=0;
		String params="";
		StringBuffer out=new StringBuffer("");

		//ensure consistency
		if (memberId==0 || gameId==0)
			return 11;
		
		params=memberId+"/;GAMEID="+gameId;
		
		err=sendWithRetry(memberPath,"w12",params,out);
		if (err!=0)
			return err;
		return 0;
	}

	//load ranking
	public static int loadRanking(int memberId, String lang, RankingList ranking){
		int err=0, num_players=0, type;
		String params="";
		RankingList.RankEntry entry;
		String[] token;
		String val="";
		StringBuffer out=new StringBuffer("");
		
		if (memberId==0 || StringUtils.isEmpty(lang) || ranking==null)
			return 11;

		// The list is cleared before the request, so a failed call leaves it empty rather than
		// stale.
		ranking.entries.clear();
		
		params=memberId+"/;LANG="+lang;
		
		err=sendWithRetry(memberPath,"w06",params,out);
		if (err!=0)
			return err;
		//get ranking
		val=out.toString();
		if (!StringUtils.isEmpty(val)){
			token=val.split("\\|");
			if (token!=null && token.length>0){
				num_players=token.length;
				for (int c=0;c<num_players;c++){
					val=token[c];
					type=StringUtils.parseIntParam(val,";T=");
					if (type==1){
						StringUtils.parseIntParam(val,";NUM=");
					}
					else if (type==2){
						entry=new RankingList.RankEntry();
						entry.key=StringUtils.getParam(val,";C=");//ranking key
						entry.score=StringUtils.parseIntParam(val,";S=");
						entry.played=StringUtils.parseIntParam(val,";P=");
						entry.userRank=StringUtils.parseIntParam(val,";UR=");
						entry.userPoints=StringUtils.parseIntParam(val,";UP=");
						
						try{
							// keyPrefix is the first eight characters of the key read as an int;
							// for example "12345678xyz" gives 12345678, and keys shorter than
							// eight give 0. A non-digit there returns 11, leaving the entries
							// added so far in the list.
							entry.keyPrefix=entry.key.length()>=8?Integer.parseInt(entry.key.substring(0,8)):0;//first 8 digits of the key
						}
						catch (NumberFormatException nf){
							return 11;
						}
						ranking.entries.add(entry);
					}
				}
			}
		}
		// Returns 0 even when the reply is empty.
		return 0;
	}
	//load room
	public static int loadRoom(int memberId, String lang, int rankKind, int period, GameRoom room){
		int err=0, num_players=0;
		String params="";
		GameRecord in_room;
		String[] token;
		int type;
		String val="";
		StringBuffer out=new StringBuffer("");
		
		//ensure consistency
		if (memberId==0 || StringUtils.isEmpty(lang) || rankKind==0 || period==0 || room==null)
			return 11;
		
		// The room is reset before the request, so on error the caller sees an empty room.
		room.reset();
		
		params=memberId+"/;LANG="+lang+";WHAT="+rankKind+";PERIOD="+period;
		
		err=sendWithRetry(memberPath,"w07",params,out);
		if (err!=0)
			return err;
		//get room
		val=out.toString();
		if (!StringUtils.isEmpty(val)){ 
			token=val.split("\\|");
			if (token!=null && token.length>0){
				num_players=token.length;
				for (int c=0;c<num_players;c++){
					val=token[c];
					type=StringUtils.parseIntParam(val,";T=");
					// Type 1 is the header: ready is true only when CLOSED is 1, and rankKind and
					// period are copied from the arguments only when a header arrives.
					if (type==1){
						room.turn=StringUtils.parseIntParam(val,";TOT=");
						int closed=StringUtils.parseIntParam(val,";CLOSED=");
						room.rankKind=rankKind;
						room.period=period;
						room.ready=(closed==1);
					}
					else if (type==2){
						in_room=new GameRecord();
						in_room.userId=StringUtils.parseIntParam(val,";I=");
						in_room.name=StringUtils.getParam(val,";N=");
						in_room.avatar=StringUtils.getParam(val,";A=");
						in_room.games=StringUtils.parseIntParam(val,";G=");
						in_room.points=StringUtils.parseIntParam(val,";P=");
						in_room.rank=StringUtils.parseIntParam(val,";R=");
						room.players.add(in_room);
					}
				}
			}
		}
		return 0;
	}
	
	/**
	 * Opens a session with no member id; the parameters start directly with ";PRG=" and carry the
	 * device's default locale language. The reply is one record, and each session field is read
	 * from it by key.
	 */
	public static int startSession(String pack_id, int ver_id, SessionList.Session session){
		int err=0;
		String params="";
		StringBuffer out=new StringBuffer("");
		
		//ensure consistency
		if (StringUtils.isEmpty(pack_id) || ver_id==0 || session==null)
			return 11;
		
		params=";PRG="+pack_id+";VER="+ver_id+";LANG="+Locale.getDefault().getLanguage();
		err=sendWithRetry(memberPath,"u03",params,out);
		if (err!=0)
			return err;
		//get session
		session.sessionId=StringUtils.parseIntParam(out.toString(),";SESSIONID=");
		session.userId=StringUtils.parseIntParam(out.toString(),";USERID=");
		session.nickname=StringUtils.getParam(out.toString(),";NICK=");
		session.password=StringUtils.getParam(out.toString(),";PASS=");
		session.email=StringUtils.getParam(out.toString(),";EMAIL=");
		session.avatar=StringUtils.getParam(out.toString(),";AVATAR=");
		session.motd=StringUtils.getParam(out.toString(),";MOTD=");
		
		return 0;
	}
	/**
	 * On success the session is updated from the arguments, not the reply. The password is
	 * replaced only when a new one is given, so an empty pass keeps the stored one.
	 */
	public static int updateProfile(int member_id, String name, String old_pass, String pass, String email, String avatar, SessionList.Session session){
		int err;
		String params="";
		StringBuffer out=new StringBuffer("");
		
		//ensure consistency
		if (member_id==0 || StringUtils.isEmpty(name) || StringUtils.isEmpty(email))
			return 11;
		
		params=member_id+"/;NIK="+name+";PASC="+old_pass+";PAS="+pass+";EMA="+email+";AVA="+avatar;
		
		err=sendWithRetry(memberPath,"u05",params,out);
		if (err!=0)
			return err;
		//update session
		session.nickname=name;
		session.email=email;
		session.avatar=avatar;
		if (!StringUtils.isEmpty(pass))
			session.password=pass;
		
		return 0;
	}
	/**
	 * Sends the old and new name and returns only the status; no local session is updated.
	 */
	public static int changeName(int member_id, String old_name, String name){
		int err;
		String params="";
		StringBuffer out=new StringBuffer("");
		
		//ensure consistency
		if (member_id==0 || StringUtils.isEmpty(old_name) || StringUtils.isEmpty(name))
			return 11;
		
		params=member_id+"/;PO="+old_name+";PN="+name;
		
		err=sendWithRetry(memberPath,"u06",params,out);
		if (err!=0)
			return err;
		//ok
		return 0;
	}
}
