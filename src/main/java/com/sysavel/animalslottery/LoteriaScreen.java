/*
 * Runs one round of an animal lottery on a libGDX stage: the constructor lays out the opponents'
 * 4x4 tables in a top strip and the player's selected tables below, builds 54 card tiles and three
 * random bonus cards, then schedules a start sound and a deal task. As cards are drawn,
 * markDrawnCard covers matching cards on opponents' tables and records their marks in cardGrids,
 * while enableCard makes the player's matching cards touchable. checkWinners scans cardGrids with
 * findWinningLines and animates the winning lines once. showResults settles the pot, logs a record
 * and builds the result dialog with shop, share, back and rematch buttons. render draws the stage,
 * a top banner strip and the HUD, and routes the Back key through whichever dialog is open.
 */
package com.sysavel.animalslottery;

import com.sysavel.hud.BaseScreen;
import com.sysavel.hud.GameDialog;
import com.sysavel.hud.WrappedLabel;
import com.sysavel.data.CoinFormat;
import com.sysavel.data.GameDatabase;
import com.sysavel.model.PurchaseRecord;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ParticleEffectActor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public final class LoteriaScreen extends BaseScreen {
	private Image background;
	/**
	 * Count of prize stars in the result dialog; showResults calls addStarRow only when it is
	 * above zero, and addStarRow's loop runs while its index is below it, so 3.0 gives three
	 * stars.
	 */
	float starCount;
	float bannerHeight = 0;
	/**
	 * Set when checkWinners handles its first winner; it keeps later calls from running the win
	 * sequence again and keeps Back from opening the exit prompt after the win.
	 */
	boolean finished = false;
	/**
	 * Player's cards keyed by table id, then card id, each value the Stack built for that card;
	 * enableCard, disableOwnCards and checkWinners walk it.
	 */
	Map<String, Map<String, Stack>> playerCardStacks = new HashMap<String, Map<String, Stack>>(0);
	/**
	 * Opponents' cards keyed by opponent id rather than table id, then card id; markDrawnCard and
	 * checkWinners read it.
	 */
	Map<String, Map<String, Stack>> machineCardStacks = new HashMap<String, Map<String, Stack>>(0);
	/**
	 * Mark grids keyed by player id, then table id. Slot k (0 to 15, row-major on the 4x4 table)
	 * holds the card number in [k][0] and a 0/1 mark in [k][1]; findWinningLines sums the marks
	 * along each line.
	 */
	Map<String, Map<String, int[][]>> cardGrids = new HashMap<String, Map<String, int[][]>>(0);
	String lastId = null;
	int sumTotal;
	Integer drawIndex;
	PlayerProfile humanPlayer = null;
	/**
	 * Slot indices of the four rows of a row-major 4x4 table; used when the win mode needs a full
	 * card.
	 */
	private int[][] rowLines = new int[][] { {0, 1, 2, 3}, {4, 5, 6, 7}, {8, 9, 10, 11}, {12, 13, 14, 15} };
	/**
	 * Every winning line for the 'lineas' win mode: four rows, four columns, then the two
	 * diagonals, ten in all. For example {3, 6, 9, 12} runs from the top-right slot to the
	 * bottom-left one.
	 */
	private int[][] allLines = new int[][] { {0, 1, 2, 3}, {4, 5, 6, 7}, {8, 9, 10, 11}, {12, 13, 14, 15},
			{0, 4,  8 , 12}, {1,  5, 9,  13}, {2,  6,  10, 14}, {3,  7,  11, 15},
			{0, 5, 10, 15}, {3, 6, 9, 12} };
	/**
	 * Three distinct card numbers chosen in the constructor; only the dealt tiles with these
	 * numbers get a BonusClickListener.
	 */
	List<Integer> bonusCards = new ArrayList<Integer>(0);
	Timer tickTimer = new Timer();
	/**
	 * Winners by player id, filled by checkWinners; showResults reads it to decide whether the
	 * player won, how the pot is split and whose avatars to show.
	 */
	Map<String, PlayerProfile> winners = new HashMap<String, PlayerProfile>();
	GameDialog dialog;
	/**
	 * True while a side panel covers the result dialog; render's Back handling reads it together
	 * with shopOpen and freeCoinsOpen to decide what to hide.
	 */
	boolean dialogCovered = false;
	boolean shopOpen;
	boolean freeCoinsOpen;
	private ChangeListener pauseListener = new PauseListener(this);
	private ChangeListener exitListener = new ExitButtonListener(this);
	private TextureRegion backgroundRegion;
	private float screenWidth;
	private float rowHeight;
	private float margin;
	private Map<String, CardItem> cardDefs;
	/**
	 * Card tables sorted numerically by id, so table 10 follows table 9; both layout passes in the
	 * constructor walk this order.
	 */
	private Map<Integer, CardTable> tablesById;
	/**
	 * Table id to opponent id, read from the 'oponentesTablas' preference; its size is the number
	 * of opponent seats in the pot, and rematch rewrites it.
	 */
	Map<String, String> opponentTables;

	/**
	 * Stopped when the exit prompt opens, while checkWinners checks a claim made outside the
	 * timer, and when a winner is found; restarted when the play or end-game dialog closes or a
	 * claim finds no winner.
	 */
	Timer animationTimer;
	private Timer delayedTimer;
	ParticleEffect shineEffect;
	ParticleEffectActor shineActor;
	Task dealTask;

	/**
	 * Builds the whole screen up front: reads card definitions and table assignments from
	 * preferences, lays out the opponents' tables with avatar and money, the pot with animated
	 * shines, the win-mode label and the player's tables, then creates the 54 card tiles and
	 * schedules the start of the deal.
	 */
	public LoteriaScreen(AnimalLotteryGame game) {
		super(game);
		this.game = game;

		{
			Table tmpTable = new Table();
			tmpTable.setFillParent(true);
			tmpTable.setBackground(game.getSkin().getTiledDrawable("wood"));
			stage.addActor(tmpTable);
		}

		// The HUD's pause and exit buttons report to this instance's listeners.
		this.game.getHud().showGameButtons(pauseListener, exitListener);

		this.game.hideBanner();

		// The full-screen ad loaded here is the one showResults later shows.
		this.game.loadFullAd();

		// Vertical budget: 46% of the screen height for the player's tables and 25% for the
		// opponent strip; a 1080 px tall screen gives 496.8 and 270 px.
		float ownAreaHeight = Gdx.graphics.getHeight()*0.46f;
		float tableHeight = Gdx.graphics.getHeight()*0.25f;

		// A 1x1 white pixmap that gives each card table a plain white background texture; freed
		// once the tables are built.
		final Pixmap pixmap = new Pixmap(1,1, Pixmap.Format.RGB565);
		pixmap.setColor(Color.WHITE);
		pixmap.fill();

		this.backgroundRegion = game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("carpa");

		this.screenWidth = Gdx.graphics.getWidth();
		// Height of the top banner strip, tied to the screen width; 1080 px wide gives about 100.3
		// px. The layout reserves one empty row of this height at the top and two at the bottom.
		this.rowHeight = this.screenWidth/10.77f;

		this.margin = Gdx.graphics.getHeight()*0.02f;


		Table mTable = new Table();
		mTable.setFillParent(true);
		mTable.setDebug(game.isDebug());

		Json json = new Json();
		// Card definitions keyed by the card number as an unpadded string ('7', not '07'), read
		// from the 'cartas' preference.
		cardDefs = json.fromJson(HashMap.class, CardItem.class, game.getPreferences().getString("cartas"));
		// Re-keying by Integer below makes the order numeric; string order alone would put '10'
		// before '2'.
		TreeMap<String, CardTable> ordenadas = new TreeMap<String, CardTable>(game.getTables());
		Iterator<String> iter = ordenadas.keySet().iterator();
		tablesById = new TreeMap<Integer, CardTable>();

		while (iter.hasNext()) {
			Integer id = Integer.valueOf(iter.next());
			tablesById.put(id, game.getTables().get(String.valueOf(id)) );
		}

		// The human player is the first opponent entry that is not a machine; its id keys the
		// player's grids in cardGrids.
		for (String idPlayer : game.getOpponents().keySet()) {
			if( !game.getOpponents().get(idPlayer).isMachine() ) {
				this.humanPlayer = game.getOpponents().get(idPlayer);
				break;
			}
		}

		this.opponentTables = json.fromJson(HashMap.class, String.class, game.getPreferences().getString("oponentesTablas"));
		Table tblTmp2 = new Table();
		tblTmp2.setDebug(false);
		// Opponent cell: height 15% of the strip height, width 0.66 of that, padding 13% of the
		// width; a 270 px strip gives cells of 40.5 by about 26.7 px with about 3.5 px padding.
		float playerCellHeight = tableHeight * 0.15f;
		float playerCellWidth = playerCellHeight * .66f;
		float playerCardPad = playerCellWidth * .13f;

		float scaledOpponentSize = playerCellWidth * 1.7f;

		for (Integer idTbl : tablesById.keySet()) {
			CardTable cTable = tablesById.get(idTbl);

			// Only tables assigned to an opponent go in the top strip; the player's selected
			// tables are built in the second pass further down.
			if( opponentTables.containsKey(cTable.getId()) ) {
				logger.info("pintar tabla: " + cTable.getNombre());
				Stack sOponente = new Stack();
				Table playerTable = new Table();
				playerTable.setUserObject(idTbl);
				playerTable.setFillParent(false);
				playerTable.setDebug(false);

				{
					Table tblT = new Table();
					tblT.add( new WrappedLabel(game.getBundle().get("tabla") + " " +cTable.getId() ,
							new Label.LabelStyle(game.getSize9Font().getFont(), Color.BLACK))).width(playerCellWidth*4).expand().fillX().center().padRight(playerCellWidth*.1f).padTop(playerCellHeight*.07f);
					tblT.setDebug(false);
					playerTable.add(tblT).colspan(4).row();
				}

				Map<String, Stack> cardStacks = new HashMap<String, Stack>(4*4);
				// Slot j keeps the card number in [j][0] and the mark flag in [j][1], starting
				// unmarked.
				int[][] cardOrder = new int[4*4][4*4];
				int i;
				int j=0;

				for ( i = 1; i <= 4*4; ++i) {
					String cardShown = cTable.getCartas().get(i-1).getId();
					cardOrder[j][0] = Integer.parseInt(cardShown);
					cardOrder[j][1] = 0;
					Stack card = new Stack();

					// Atlas regions are named with two digits, so card '7' is looked up as '07'
					// while '12' is used as is.
					TextureRegion t = game.assets.get("cards/cards.pack", TextureAtlas.class).findRegion(cardShown.length()>1?cardShown:("0"+cardShown));
					t.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
					Image cardImg = new Image(t);
					// The slot index rides on the image; markDrawnCard reads it back to know which
					// grid slot to mark.
					cardImg.setUserObject(j);
					cardStacks.put(cardShown, card);
					card.add(cardImg);

					Table coverTable = new Table();
					Image coverIcon = new Image(game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("banana"));
					coverIcon.setSize(playerCellWidth*.75f, .4877f*(playerCellWidth*.75f));
					// Each card Stack keeps a fixed child order: 0 is the card image, 1 a table
					// whose first child is this hidden cover icon. markDrawnCard and checkWinners
					// fetch children by these positions, so inserting a layer before them would
					// break both.
					coverIcon.setVisible(false);
					coverTable.add(coverIcon).width(coverIcon.getWidth()).height(coverIcon.getHeight());
					card.add(coverTable);

					float cardPadTop = 0.0f;

					// Top padding only on the first row and right padding only on the last column,
					// with every cell padding left and bottom, give equal gaps all round; for i =
					// 8 (second row, fourth column) that means no top pad and a right pad.
					if (i <= 4) {
						cardPadTop = playerCardPad;
					}

					float cardPadRight = 0.0f;

					if (i%4 == 0 || i%8 == 0|| i%12 == 0 || i%16 == 0) {
						cardPadRight = playerCardPad;
					}

					playerTable.add(card).padLeft(playerCardPad).padTop(cardPadTop).padRight(cardPadRight).padBottom(playerCardPad).width(playerCellWidth).height(playerCellHeight);

					// A new table row after every fourth card turns the 16 cells into a 4x4 grid.
					if (i%4 == 0) {
						playerTable.row();
					}
					j++;
				}

				Map<String, int[][]> cMap = new HashMap<String, int[][]>();
				cMap.put(cTable.getId(), cardOrder.clone());
				// Opponent grids are keyed by the id of the opponent who owns the table, matching
				// the key markDrawnCard uses on machineCardStacks.
				cardGrids.put(opponentTables.get(cTable.getId()), (HashMap<String, int[][]>) ((HashMap<String, int[][]>) cMap).clone() );
				machineCardStacks.put(opponentTables.get(cTable.getId()), (Map<String, Stack>) ((HashMap<String, Stack>) cardStacks).clone() );

				// Each table gets a white background from its own Texture made from the shared
				// pixmap, which must still be undisposed here.
				playerTable.setBackground(new TextureRegionDrawable( new TextureRegion(new Texture(pixmap))));

				sOponente.add(playerTable);

				Table tblTmp1 = new Table();
				tblTmp1.setFillParent(false);
				tblTmp1.add(sOponente).row();
				PlayerProfile op = game.getOpponents().get(opponentTables.get(cTable.getId()));
				TextureRegion t = game.getTextures().get(op.getId());
				Image opponentImg = new Image(t);
				// The avatar keeps its texture's aspect ratio at a fixed height; a 200 by 100
				// region shown 45 px tall is 90 px wide.
				float scaledOpponentWidth = scaledOpponentSize * ((float)t.getRegionWidth() / (float)t.getRegionHeight());
				tblTmp1.add(opponentImg).width(scaledOpponentWidth).height(scaledOpponentSize).padTop(this.margin*.4f).row();

				Image moneyHolder;
				t = game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("coin");
				t.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				moneyHolder = new Image(t);
				float moneyIconWidth = Gdx.graphics.getWidth()*0.03f;
				moneyHolder.setSize(moneyIconWidth, moneyIconWidth);

				Table moneyTable = new Table();
				moneyTable.add(new WrappedLabel(CoinFormat.format(String.valueOf(op.getMoney())), new Label.LabelStyle(game.getSize8Font().getFont(), Color.YELLOW))).right().expandX().fillX();
				moneyTable.add(moneyHolder).size(moneyIconWidth).padLeft(game.getScale());
				tblTmp1.add(moneyTable).expand().fill();

				tblTmp2.add(tblTmp1).padLeft(this.margin*.8f);
			}
		}

		// Empty row as tall as the banner strip so the opponent tables start below what render
		// draws at the top.
		mTable.add().height(this.rowHeight).row();
		tblTmp2.padRight(this.margin*.8f);
		mTable.add(tblTmp2).height(tableHeight*1.15f).top().right().row();

		Image moneyHolder;
		TextureRegion t = game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("stackcoins");
		t.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		moneyHolder = new Image(t);
		float moneyIconWidth1 = Gdx.graphics.getHeight()*0.05f;
		moneyHolder.setSize(moneyIconWidth1, moneyIconWidth1);

		Stack moneyStack = new Stack();
		Table moneyTable1 = new Table();
		moneyTable1.setBackground(game.getSkin().getDrawable("bg_gray"));
		Table sTable = new Table();
		sTable.add(moneyHolder).width(moneyHolder.getWidth()).height(moneyHolder.getHeight()).pad(0.f);
		moneyStack.add(sTable);

		final TextureRegion shineRegion = game.getSkin().getRegion("shine");
		shineRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Image shine1 = new Image(shineRegion);
		Table tblShine1 = new Table();
		// Shines are 30% of the coin-stack icon, which is 5% of the screen height.
		float shineIconWidth = 0.3f*moneyIconWidth1;
		tblShine1.add(shine1).width(shineIconWidth).height(shineIconWidth).padLeft(moneyIconWidth1*0.65f).padBottom(moneyIconWidth1*0.1f);
		moneyStack.add(tblShine1);
		shine1.setOrigin(shineIconWidth/2f, shineIconWidth/2f);
		{
			// Each shine pulses in size, fades in and out and turns 180 degrees per cycle,
			// forever; the three use different sizes and 3 s or 5 s cycles so they do not flash in
			// step.
			SequenceAction act = Actions.sequence(
					Actions.scaleBy(0.9f, 0.9f, 1.5f, Interpolation.sine),
					Actions.scaleBy(-0.9f, -0.9f, 1.5f, Interpolation.sine)
			);

			SequenceAction act1 = Actions.sequence(
					Actions.fadeIn(1.5f, Interpolation.sine),
					Actions.fadeOut(1.5f, Interpolation.sine)
			);

			ParallelAction pact = Actions.parallel(act, act1, Actions.rotateBy(180f, 3f, Interpolation.sine) );
			shine1.addAction(Actions.forever(pact ) );
		}

		Image shine2 = new Image(shineRegion);
		Table tblShine2 = new Table();
		tblShine2.add(shine2).width(shineIconWidth).height(shineIconWidth).padRight(moneyIconWidth1*0.5f).padBottom(moneyIconWidth1*0.45f);
		moneyStack.add(tblShine2);
		shine2.setOrigin(shineIconWidth/2f, shineIconWidth/2f);
		{
			SequenceAction act = Actions.sequence(
					Actions.scaleBy(0.8f, 0.8f, 2.5f, Interpolation.sine),
					Actions.scaleBy(-0.8f, -0.8f, 2.5f, Interpolation.sine)
			);

			SequenceAction act1 = Actions.sequence(
					Actions.fadeIn(2.5f, Interpolation.sine),
					Actions.fadeOut(2.5f, Interpolation.sine)
			);

			ParallelAction pact = Actions.parallel(act, act1, Actions.rotateBy(180f, 5f, Interpolation.sine) );
			shine2.addAction(Actions.forever(pact ) );
		}

		Image shine3 = new Image(shineRegion);
		Table tblShine3 = new Table();
		tblShine3.add(shine3).width(shineIconWidth*0.8f).height(shineIconWidth*0.8f).padRight(moneyIconWidth1*0.3f).padTop(moneyIconWidth1*0.36f);
		moneyStack.add(tblShine3);
		shine3.setOrigin((shineIconWidth*0.8f)/2f, (shineIconWidth*0.8f)/2f);
		{
			SequenceAction act = Actions.sequence(
					Actions.scaleBy(0.6f, 0.6f, 1.5f, Interpolation.sine),
					Actions.scaleBy(-0.6f, -0.6f, 1.5f, Interpolation.sine)
			);

			SequenceAction act1 = Actions.sequence(
					Actions.fadeIn(1.5f, Interpolation.sine),
					Actions.fadeOut(1.5f, Interpolation.sine)
			);

			ParallelAction pact = Actions.parallel(act, act1, Actions.rotateBy(180f, 3f, Interpolation.sine) );
			shine3.addAction(Actions.forever(pact ) );
		}

		moneyTable1.add(moneyStack).pad(this.margin);
		// Pot shown is one default bet per seat, the opponent tables plus the player: a bet of 10
		// with 3 opponent tables shows 40.
		int bet = game.getPreferences().getInteger("apostarDefault") * (opponentTables.size() + 1);
		Label moneyLabel = new WrappedLabel(CoinFormat.format(String.valueOf(bet)), game.getSize2Font().getLabelStyle());
		moneyLabel.setAlignment(Align.left);
		moneyTable1.add(moneyLabel).width(moneyIconWidth1 + moneyLabel.getGlyphLayout().width*1.25f).expand().fillX().padLeft(this.margin*.8f).row();

		mTable.add(moneyTable1).row();
		{
			// The text is the bundle entry named by the win mode stored in 'apuestaTipoGane', the
			// same preference findWinningLines checks.
			Label winTypeLabel = new WrappedLabel(game.getBundle().get( game.getPreferences().getString("apuestaTipoGane") ),
					game.getSize6Font().getLabelStyle());
			winTypeLabel.setAlignment(Align.center);

			mTable.add(winTypeLabel).row();
		}

		{
			Table tblPlayer2 = new Table();
			tblPlayer2.setDebug(false);

			{
				float ownCellHeight = ownAreaHeight * 0.19f;
				float ownCellWidth = ownCellHeight * .66f;
				float ownCardPad = ownCellWidth * .11f;

				for (Integer idTbl : tablesById.keySet()) {
					CardTable cTable = tablesById.get(idTbl);
					// Second pass: only the tables the player selected, each built with the same
					// 4x4 layout as the opponents' plus a name label on every card.
					if (cTable.isSelected()) {
						logger.info("pintar tabla: " + cTable.getNombre());
						Stack sPlayer = new Stack();
						Table playerTable = new Table();
						playerTable.setUserObject(idTbl);
						playerTable.setFillParent(false);
						playerTable.setDebug(false);

						{
							Table tblT = new Table();
							tblT.setDebug(false);
							Label tLabel = new WrappedLabel(this.game.getBundle().get("loteriaAnimales"), new Label.LabelStyle(game.getSize9Font().getFont(), Color.BLACK));
							tLabel.setAlignment(Align.left);
							tblT.add(tLabel).width(ownCellWidth*3).padLeft(ownCellWidth*.1f);
							tLabel = new WrappedLabel(this.game.getBundle().get("tabla") + " " +cTable.getId() , new Label.LabelStyle(game.getSize9Font().getFont(), Color.BLACK));
							tLabel.setAlignment(Align.right);
							tblT.add(tLabel).width(ownCellWidth).padRight(ownCellWidth*.1f);
							playerTable.add(tblT).padTop(ownCellHeight*.05f).fillX().expandX().colspan(4).row();
						}

						Map<String, Stack> cardStacks = new HashMap<String, Stack>(4*4);
						int[][] cardOrder = new int[4*4][4*4];
						int i;
						int j=0;

						for ( i = 1; i <= 4*4; ++i) {
							String cardShown = cTable.getCartas().get(i-1).getId();
							Stack card = new Stack();
							cardOrder[j][0] = Integer.parseInt(cardShown);
							cardOrder[j][1] = 0;

							TextureRegion cardRegion = game.assets.get("cards/cards.pack", TextureAtlas.class).findRegion(cardShown.length()>1?cardShown:("0"+cardShown));
							cardRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
							Image tmpImg = new Image(cardRegion);
							tmpImg.addListener(new CardClickListener(this,  card, tmpImg) );
							// The click listener is attached now but the image starts untouchable;
							// enableCard turns it on when that card is drawn and disableOwnCards
							// turns all of them off after a win.
							tmpImg.setTouchable(Touchable.disabled);
							tmpImg.setUserObject(j);
							card.setUserObject(cardShown);
							card.add(tmpImg);

							Table coverTable = new Table();
							Image coverIcon = new Image(game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("banana"));
							coverIcon.setSize(ownCellWidth*.75f, .4877f*(ownCellWidth*.75f));
							coverIcon.setVisible(false);
							coverTable.add(coverIcon).width(coverIcon.getWidth()).height(coverIcon.getHeight());
							card.add(coverTable);

							// Player cards add the name label as a third child after the image and
							// cover, so children 0 and 1 keep the positions checkWinners expects.
							Table nameTbl = new Table();
							nameTbl.setDebug(false);
							Label cardName = new WrappedLabel(this.cardDefs.get(cardShown).getNombre(), game.getSize10Font().getLabelStyle());
							float cardNamePad = AnimalLotteryGame.centerOffset( cardName.getGlyphLayout(), ownCellWidth);
							nameTbl.add(cardName).padLeft(cardNamePad).bottom().padTop(ownCellHeight*0.75f).width(ownCellWidth);
							card.add(nameTbl);

							cardStacks.put(cardShown, card);

							float cardPadTop = 0.0f;

							if (i <= 4) {
								cardPadTop = ownCardPad;
							}

							float cardPadRight = 0.0f;

							if (i%4 == 0 || i%8 == 0|| i%12 == 0 || i%16 == 0) {
								cardPadRight = ownCardPad;
							}

							playerTable.add(card).padLeft(ownCardPad).padTop(cardPadTop).padRight(cardPadRight).padBottom(ownCardPad).width(ownCellWidth).height(ownCellHeight);

							// Row breaks come only after cards 4, 8 and 12; unlike the opponent
							// grid, no row is started after the last card.
							if (i%4 == 0 && i < 4*4) {
								logger.info("do ROW: " + i);
								playerTable.row();
							}
							j++;
						}

						// All of the player's tables share one map under the human's id, one grid
						// per table id, so checkWinners can report several winning tables for that
						// one player.
						if( this.cardGrids.containsKey(this.humanPlayer.getId()) ) {
							this.cardGrids.get(this.humanPlayer.getId()).put(cTable.getId(), cardOrder.clone());
						}
						else {
							Map<String, int[][]> cMap = new HashMap<String, int[][]>();
							cMap.put(cTable.getId(), cardOrder.clone());
							this.cardGrids.put(this.humanPlayer.getId(), (HashMap<String, int[][]>) ((HashMap<String, int[][]>)cMap).clone() );
						}

						// Player stacks are keyed by table id, not player id; checkWinners looks
						// them up with the table id of the winning grid.
						this.playerCardStacks.put(cTable.getId(), (Map<String, Stack>) ((HashMap<String, Stack>)cardStacks).clone() );

						playerTable.setBackground(new TextureRegionDrawable( new TextureRegion(new Texture(pixmap))));

						sPlayer.add(playerTable);

						tblPlayer2.add(sPlayer).padLeft(this.margin*.8f);
					}
				}
			}

			tblTmp2 = new Table();
			tblTmp2.setFillParent(false);
			tblTmp2.setDebug(false);
			tblTmp2.add(tblPlayer2).padLeft(this.margin*.25f).padRight(this.margin).fill().expand();

			mTable.add(tblTmp2).height(ownAreaHeight).expand().fill().row();
		}

		// bottom spacer

		mTable.add().height(this.rowHeight*2.f).row();
		// No texture is made from the pixmap after this point; every table background above has
		// already been created from it.
		pixmap.dispose();

		stage.addActor(mTable);

		Random random = new Random();
		// Dealt card size: 15% of the screen height, width 0.6329 of that; a 1080 px tall screen
		// gives 162 by about 102.5 px.
		final float CARD_HEIGHT = Gdx.graphics.getHeight()*0.15f;
		final float CARD_WIDTH = CARD_HEIGHT*0.6329f;

		List<Table> cardTiles = new ArrayList<Table>(cardDefs.size());
		int bonusAdded = 0;

		// Picks three distinct random cards as bonus cards, numbered 1..54 like the dealt cards.
		while (bonusAdded < 3) {
			int cardId = random.nextInt(cardDefs.size()) + 1;
			logger.info("random bonus: " + cardId);

			// Duplicates are simply drawn again, so the loop ends only after three different
			// numbers.
			if (!bonusCards.contains(cardId)) {
				bonusCards.add(cardId);
				++bonusAdded;
			}
		}

		List<Table> dealtCards = new ArrayList<Table>();

		for (int i = 1; i <= 54; ++i) {
			Stack cardStack = new Stack();
			Table background = new Table();
			// Every tile starts one card width past the left edge, at the screen top minus the
			// banner, half a card and the margin; DealStartTask receives the tiles from here.
			background.setPosition(-CARD_WIDTH, Gdx.graphics.getHeight() - this.rowHeight - CARD_HEIGHT/2.f - this.margin);
			Table cardHolder = new Table();
			cardHolder.setFillParent(false);
			// Zero-padded name for the atlas, as for table cards, while cardDefs below is looked
			// up with the unpadded number.
			String cardName = String.valueOf(i < 10 ? "0" + i: i);

			TextureRegion cardBack = game.assets.get("cards/cards.pack", TextureAtlas.class).findRegion(cardName);
			Image card = new Image(cardBack);
			cardHolder.add(card).pad(this.margin*.28f).width(CARD_WIDTH).height(CARD_HEIGHT).row();

			Table tblName = new Table();
			tblName.setDebug(false);
			Label cardNameLbl = new WrappedLabel(this.cardDefs.get(String.valueOf(i)).getNombre(), game.getSize9Font().getLabelStyle());
			cardNameLbl.setAlignment(Align.center);
			tblName.add().width(CARD_WIDTH).height(CARD_HEIGHT*.75f).row();
			tblName.add(cardNameLbl).width(CARD_WIDTH);

			cardHolder.setBackground(game.getSkin().getDrawable("bg_white"));
			cardStack.add(cardHolder);
			cardStack.add(tblName);

			background.add(cardStack);
			background.setUserObject(i);
			cardTiles.add(background);

			// Only the three bonus tiles get a BonusClickListener, attached to their card image.
			if (this.bonusCards.size() > 0 && this.bonusCards.contains(i) ) {
				logger.error("card bonus: " + cardDefs.get(String.valueOf(i)).getNombre() );
				card.addListener(new BonusClickListener(this, card, game) );
			}
		}

		this.animationTimer = new Timer();
		this.delayedTimer = new Timer();
		if (game.isSoundOn() ) {
			// The start sound plays after 1 s only when sound is on; the deal starts after 3 s
			// either way and is handed the empty dealtCards list.
			delayedTimer.scheduleTask(new StartSoundTask(this), 1.f);
		}
		delayedTimer.scheduleTask(new DealStartTask(this, cardTiles, random, game, dealtCards), 3.f );

		this.shineEffect = new ParticleEffect();
		this.shineEffect.load(Gdx.files.internal("data/shine_effect.p"), Gdx.files.internal("data"));
		// Particle scale follows the card width so the shine stays in proportion to the cards; the
		// actor sits at 30% of the screen width minus one card on the deal row but is not added to
		// the stage here.
		this.shineEffect.scaleEffect(0.02f * CARD_WIDTH);
		this.shineActor = new ParticleEffectActor( shineEffect, true );
		this.shineActor.setPosition(Gdx.graphics.getWidth() * 0.3f - CARD_WIDTH, Gdx.graphics.getHeight()-this.rowHeight - CARD_HEIGHT/2.f - this.margin);
	}

	/**
	 * Returns the lines whose four slots are all marked. In 'lineas' mode any of the ten rows,
	 * columns and diagonals counts; in any other mode only rows are checked and the result is
	 * emptied unless all four are full, so a win there means a fully marked card. A card with only
	 * row 0 and column 0 marked wins two lines in 'lineas' mode and nothing otherwise.
	 */
	private List<int[]> findWinningLines(int[][] cardOrder) {
		List<int[]> winPatterns = new ArrayList<int[]>(0);
		int[][] lineSet = this.rowLines;

		if ( "lineas".equals( game.getPreferences().getString("apuestaTipoGane") ) ) {
			lineSet = this.allLines;
			for (int[] line: lineSet) {
				int count = 0;

				for (int i: line) {
					count += cardOrder[i][1];
				}

				// Marks are 0 or 1, so a sum equal to the line length means every slot on it is
				// marked.
				if (count == line.length) {
					logger.info("wins on line: " + line.toString());
					winPatterns.add(line);
				}
			}
		}
		else {
			for (int[] line: lineSet) {
				int count = 0;

				for (int i: line) {
					count += cardOrder[i][1];
				}

				if (count == line.length) {
					logger.info("wins on line: " + line.toString());
					winPatterns.add(line);
				}
			}

			// a full card needs all four rows
			if (winPatterns.size() < 4) {
				winPatterns.clear();
			}
		}

		return winPatterns;
	}

	static void clearDialog(LoteriaScreen screen, GameDialog closedDialog) {
		screen.dialog = null;
	}

	/**
	 * Looks for a completed table across every player's grids. When not called from the timer it
	 * stops animationTimer first and restarts it if nobody has won. On the first win it disables
	 * the exit button and the player's cards, stops the timer, records each winner and makes the
	 * cards of every winning line wobble and blink, then schedules BannerSetupTask.
	 */
	static void checkWinners(LoteriaScreen screen, boolean fromTimer) {
		if (!fromTimer) {
			screen.animationTimer.stop();
		}

		// player id -> table id -> completed lines
		Map<String, Map<String, List<int[]>>> winningLines = new HashMap<String, Map<String, List<int[]>>>(0);

		for (String idPlayer: screen.cardGrids.keySet()) {
			Map<String, List<int[]>> tableLines = new HashMap<String, List<int[]>>(0);

			// A player enters winningLines only if one of their tables has a line, and a table
			// only with a non-empty list, so an empty map means no winner.
			for (String idTabla: screen.cardGrids.get(idPlayer).keySet()) {
				List<int[]> lines = screen.findWinningLines(screen.cardGrids.get(idPlayer).get(idTabla));

				if (lines.size() > 0) {
					tableLines.put(idTabla, lines);
				}
			}

			if (tableLines.size() > 0) {
				winningLines.put(idPlayer, tableLines);
			}
		}

		// Several players can win on the same call; each one ends up in winners.
		if (winningLines.size() > 0 && !screen.finished) {
			screen.finished = true;
			((Button) screen.game.getHud().findActorByName("btnExit")).setDisabled(true);

			try {
				screen.disableOwnCards();
				screen.animationTimer.stop();

				for (String idWinner: winningLines.keySet()) {
					screen.logger.info("El ganador: " + idWinner);
					screen.logger.info("Obtenido de la lista: " + String.valueOf(screen.game.getOpponents().get(idWinner)));

					for (String idPlayer: screen.game.getOpponents().keySet()) {
						screen.logger.info("[" + idPlayer + "] user: " + String.valueOf(screen.game.getOpponents().get(idPlayer)));
					}

					PlayerProfile winner = screen.game.getOpponents().get(idWinner);

					// Keyed by id, so each winner is stored once.
					if (screen.winners.get(winner.getId()) == null) {
						screen.winners.put(winner.getId(), winner);
					}

					screen.logger.info("El id del ganador: " + idWinner);

					for (String idTabla: winningLines.get(idWinner).keySet()) {
						for (int[] line: winningLines.get(idWinner).get(idTabla)) {
							for (int index: line) {
								Image cardImage = null;
								Image coverIcon;

								// Machine winners' cards are animated only on a call from the
								// timer; the player's winning cards are animated on every call.
								// Other cases set no actors and get no animation.
								if (fromTimer && winner.isMachine()) {
									Stack card = screen.machineCardStacks.get(idWinner).get(String.valueOf(screen.cardGrids.get(idWinner).get(idTabla)[index][0]));
									cardImage = (Image) card.getChildren().get(0);
									coverIcon = (Image) ((Table) card.getChildren().get(1)).getChildren().get(0);
								}
								else if (!winner.isMachine()) {
									// The player's stack is found by the winning table id and then
									// by the card number read from that grid slot.
									Stack card = screen.playerCardStacks.get(idTabla).get(String.valueOf(screen.cardGrids.get(idWinner).get(idTabla)[index][0]));
									cardImage = (Image) card.getChildren().get(0);
									coverIcon = (Image) ((Table) card.getChildren().get(1)).getChildren().get(0);
								}
								else {
									coverIcon = null;
								}

								if (cardImage != null && coverIcon != null) {
									// The cover first swings to +40 degrees, then swings -80 and
									// +80 four times while the card image blinks four times, 1.4 s
									// per cycle.
									coverIcon.addAction(Actions.rotateBy(40.f, 0.35f, Interpolation.sine));
									coverIcon.addAction(Actions.repeat(4,
											Actions.sequence(Actions.rotateBy(-80.f, 0.7f, Interpolation.sine),
													Actions.rotateBy(80.f, 0.7f, Interpolation.sine))));
									cardImage.addAction(Actions.repeat(4,
											Actions.sequence(Actions.fadeOut(0.7f, Interpolation.sine),
													Actions.fadeIn(0.7f, Interpolation.sine))));

									if (screen.game.isSoundOn()) {
										// One sound timer per animated card: first after 0.2 s,
										// then every 0.5 s for four more runs, so a four-card line
										// starts four such timers.
										new Timer().scheduleTask(new LoteriaSoundTask(screen), 0.2f, 0.5f, 4);
									}
								}
							}
						}
					}
				}

				// The return skips the restart branch below, so the timer stays stopped after a
				// win.
				new Timer().scheduleTask(new BannerSetupTask(screen), 4.5f);
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (!fromTimer) {
			screen.animationTimer.start();
		}
	}

	/**
	 * Adds one sparkle that loops forever through three flashes along one edge of a box around the
	 * background's origin: pattern 1 is the top edge, 2 the bottom, 3 the left, 4 the right, and
	 * any other value leaves it at (0, 0). The three spots are drawn once here, so every loop
	 * repeats the same spots. Each flash jumps there, fades in and out over fadeDuration each and
	 * turns 180 degrees.
	 */
	private static void addSparkles(TextureRegion texture, Image background, Group centralGroup, float size, float fadeDuration, int pattern) {
		Image sparkle1 = new Image(texture);
		sparkle1.setColor(new Color(1.f, 1.f, 1.f, 1.f));
		sparkle1.setBounds(0.f, 0.f, size, size);
		sparkle1.setOrigin(sparkle1.getWidth()/2.f, sparkle1.getHeight()/2.f);
		sparkle1.setRotation(45.f);
		centralGroup.addActor(sparkle1);
		SequenceAction seq = new SequenceAction();
		Random rnd = new Random();

		// The box reaches 35% of the size right of and above the origin and 60% left of and below
		// it; an origin of (50, 50) with width and height 100 gives x and y from -10 to 85.
		float rightBorder = background.getOriginX() + background.getWidth()*.35f;
		float leftBorder = background.getOriginX() - background.getWidth()*.6f;
		float bottomBorder = background.getOriginY() - background.getHeight()*.6f;
		float topBorder = background.getOriginY() + background.getHeight()*.35f;
		int startX = 0, startY = 0;

		for (int i = 0; i < 3; ++i) {
			if (pattern == 1) {
				startX = (int) leftBorder + rnd.nextInt( (int) rightBorder - (int) leftBorder );
				startY = (int) topBorder;
			}
			else if (pattern == 2) {
				startX = (int) leftBorder + rnd.nextInt( (int) rightBorder - (int) leftBorder );
				startY = (int) bottomBorder;
			}
			else if (pattern == 3) {
				startY = (int) bottomBorder + rnd.nextInt( (int) topBorder - (int) bottomBorder );
				startX = (int) leftBorder;
			}
			else if (pattern == 4) {
				startY = (int) bottomBorder + rnd.nextInt( (int) topBorder - (int) bottomBorder );
				startX = (int) rightBorder;
			}

			seq.addAction(Actions.parallel( Actions.moveTo(startX, startY, 0.f),
					Actions.sequence(Actions.fadeIn(fadeDuration, Interpolation.sine), Actions.fadeOut(fadeDuration, Interpolation.sine) ),
					Actions.rotateBy(180, fadeDuration*2f, Interpolation.sine) )
					);

		}

		sparkle1.addAction(Actions.forever(seq));
	}

	/**
	 * Places a winner's avatar at (x, y) on the result background: a white ring, a mask, a
	 * spinning wheel inside a container, the opponent's photo, one sparkle per edge, and the name
	 * below. Sizes are fractions of the background width: ring 20%, mask 19%, container 18%.
	 */
	private void addOpponentAvatar(Group mainGroup, float x, float y, String idOponente, TextureRegion mask, TextureRegion wheel, TextureRegion shinyFrame) {
		Image opponentRing = new Image(this.game.getSkin().getDrawable("bg_white"));
		game.getHud().placeActor(mainGroup, this.background, opponentRing, x, y, this.background.getWidth()*.20f, this.background.getWidth()*.20f);

		Image tmp = new Image(mask);
		game.getHud().placeActor(mainGroup, this.background, tmp, x, y, this.background.getWidth()*.19f, this.background.getWidth()*.19f);

		Group pGroup = new Group();
		Image shineRing = new Image(wheel);
		shineRing.setBounds(0.f, 0.f, tmp.getWidth()*1.3f, tmp.getWidth()*1.3f);
		shineRing.setOrigin(shineRing.getWidth()/2.f, shineRing.getHeight()/2.f);
		pGroup.addActor(shineRing);
		// Wrapping the wheel in a ScrollPane confines its drawing to the container, which matters
		// because the wheel is 1.3 times the mask's width.
		ScrollPane scrollPane = new ScrollPane(pGroup);

		Table opponentContainer = new Table();
		game.getHud().placeActor(mainGroup, this.background, opponentContainer, x, y, this.background.getWidth()*.18f, this.background.getWidth()*.18f);
		game.getHud().placeActor(mainGroup, opponentContainer, scrollPane, opponentContainer.getWidth()*.5f, opponentContainer.getHeight()*.5f,
				opponentContainer.getWidth(), opponentContainer.getHeight());

		// These offsets reduce to placing the wheel's corner at half the container size minus half
		// the wheel size, which centres it; a 100 px container and a 130 px wheel give -15.
		float xOffset = opponentContainer.getOriginX() - opponentContainer.getWidth()*.5f + shineRing.getWidth()*.5f;
		float yOffset = opponentContainer.getOriginY() - opponentContainer.getHeight()*.5f + shineRing.getHeight()*.5f;
		shineRing.setPosition(opponentContainer.getOriginX() - xOffset, opponentContainer.getOriginY() - yOffset);
		shineRing.addAction(Actions.forever(Actions.rotateBy(160.f, 2f)) );

		logger.info("get texture from idOponente: " + idOponente);
		TextureRegion opponentImage = this.game.getTextures().get(idOponente);
		logger.info("texture from idOponente: " + opponentImage);
		float photoWidth = opponentRing.getWidth()*.75f;
		// Photo is 75% of the ring width, and photoHeight scales that by the region's
		// width-to-height ratio.
		float photoHeight = photoWidth*( (float)opponentImage.getRegionWidth() / (float)opponentImage.getRegionHeight() );
		opponentImage.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Image opponentPicture = new Image(opponentImage);

		// Textures flagged as rotated are turned by -90 degrees and tagged with the user object
		// 'rotate', as the pot shines are.
		if(game.getOpponents().get(idOponente).isTextureRotated() ) {
			opponentPicture.rotateBy(-90);
			opponentPicture.setUserObject("rotate");
		}

		game.getHud().placeActor(mainGroup, opponentRing, opponentPicture, opponentRing.getWidth()*.5f, opponentRing.getHeight()*.5f, photoHeight, photoWidth);
		addSparkles(shinyFrame, opponentRing, mainGroup, opponentRing.getWidth()*.26f, .5f, 1);
		addSparkles(shinyFrame, opponentRing, mainGroup, opponentRing.getWidth()*.26f, .48f,2);
		addSparkles(shinyFrame, opponentRing, mainGroup, opponentRing.getWidth()*.26f, .46f, 3);
		addSparkles(shinyFrame, opponentRing, mainGroup, opponentRing.getWidth()*.26f, .44f, 4);
		WrappedLabel tName = new WrappedLabel(game.getOpponents().get(idOponente).getNombre(), game.getSize7Font().getLabelStyle());
		game.getHud().placeLabel(mainGroup, opponentRing, tName, 0.5f*opponentRing.getWidth(), 0.2f*-opponentRing.getHeight() );
	}

	/**
	 * Builds starCount value stars over the three brown placeholders, each with a random point
	 * value, and sums the values in sumTotal. Each value is 1 to maxWin-1, where maxWin is a third
	 * of 70% of the bet, or 1 when maxWin is 2 or less. A bet of 100 gives maxWin 23 and values 1
	 * to 22; a bet of 10 gives maxWin 2, so every star is worth 1.
	 */
	private void addStarRow(Group mainGroup, Image star1, Image star2, Image star3, int bet) {
		Random rnd = new Random();
		final float maxPoints = bet * .7f;
		int maxWin = ((int) maxPoints)/3;
		sumTotal = 0;
		float lastSecond = 1f;
		float deltaSecond = 0.5f;

		for (int i = 0; i < starCount; ++i) {
			int tmpInt = 1;

			if (maxWin > 2) {
				tmpInt = 1 + rnd.nextInt(maxWin - 1);
			}

			sumTotal += tmpInt;
			logger.info(String.format("%d sumando %d", i, tmpInt) );
			Image tmpImg = new Image(game.getSkin().getRegion("star2"));

			// Star 0 and any star after the third sit on star1, star 1 on star2, star 2 on star3.
			switch (i) {
				case 1:
					game.getHud().placeActor(mainGroup, star2, tmpImg, star1.getWidth()*.56f,
							                         star1.getHeight()*.56f, star1.getWidth()*.98f, star1.getWidth()*.98f);
				break;
				case 2:
					game.getHud().placeActor(mainGroup, star3, tmpImg, star1.getWidth()*.56f,
							                         star1.getHeight()*.56f, star1.getWidth()*.98f, star1.getWidth()*.98f);
				break;
				default:
					game.getHud().placeActor(mainGroup, star1, tmpImg, star1.getWidth()*.56f,
							                         star1.getHeight()*.56f, star1.getWidth()*.98f, star1.getWidth()*.98f);
				break;
			}

			// Stars appear in turn, star i at 1.5 + 0.5·i seconds: 1.5, 2.0 and 2.5 s for the
			// first three.
			lastSecond += deltaSecond;

			// Every star but the last ends with a coin sound; the last ends with the coin shower
			// instead.
			if (i < starCount - 1) {
				CoinSoundAction action = new CoinSoundAction(this);
				tmpImg.addAction(Actions.sequence( Actions.fadeOut(0.f), Actions.delay(lastSecond), Actions.fadeIn(0, Interpolation.sine),
						                           Actions.scaleBy(-0.035f, -0.035f, 0.4f, Interpolation.sine),
						                           Actions.scaleBy(0.035f, 0.035f, 0.4f, Interpolation.sine),
						                           action)
						);
			}
			else {
				CoinShowerAction action = new CoinShowerAction(this);
				tmpImg.addAction(Actions.sequence( Actions.fadeOut(0.f), Actions.delay(lastSecond), Actions.fadeIn(0, Interpolation.sine),
						                           Actions.scaleBy(-0.035f, -0.035f, 0.4f, Interpolation.sine),
						                           Actions.scaleBy(0.035f, 0.035f, 0.4f, Interpolation.sine),
						                           action)
						);
			}

			WrappedLabel ttmpLabel = new WrappedLabel(String.valueOf(tmpInt), game.getSize3Font().getLabelStyle());
			ttmpLabel.setColor(new Color(27.f/255.f, 18.f/255.f, 6.f/255.f, 1.f) );
			game.getHud().placeLabel(mainGroup, tmpImg, ttmpLabel, 0.5f*tmpImg.getWidth(), 0.45f*tmpImg.getHeight() );

			// The value label appears 0.9 s after its star, once the 0.8 s pulse has finished.
			ttmpLabel.addAction(Actions.sequence( Actions.fadeOut(0.f), Actions.delay(lastSecond + 0.9f), Actions.fadeIn(0, Interpolation.sine) ) );
		}
	}

	// nobody won: the pot goes back to the selected opponents
	static void splitPot(LoteriaScreen screen) {
		int bet = screen.game.getPreferences().getInteger("apostarDefault");
		// Each selected opponent gets an equal share of the whole pot, the player's seat included,
		// and the first selected one in map order also gets the remainder. Bet 10 with 3 opponent
		// tables: pot 40, share 13, remainder 1, so one gets 14 and two get 13.
		int share = (screen.opponentTables.size() + 1) * bet / screen.opponentTables.size();
		int remainder = (screen.opponentTables.size() + 1) * bet % screen.opponentTables.size();

		for (String idPlayer: screen.game.getOpponents().keySet()) {
			PlayerProfile opponent = screen.game.getOpponents().get(idPlayer);

			if (opponent.isSelected()) {
				opponent.setMoney(opponent.getMoney() + share);

				if (remainder > 0) {
					opponent.setMoney(remainder + opponent.getMoney());
					remainder = 0;
				}
			}
		}

		Json json = new Json();
		// The new balances are saved before the record is written.
		screen.game.getPreferences().putString("oponentes", json.toJson(screen.game.getOpponents()));
		screen.game.getPreferences().flush();
		// Logs the round with result '0' and the single bet as its amount, the same record
		// showResults writes for a loss.
		GameDatabase database = new GameDatabase();
		PurchaseRecord record = new PurchaseRecord();
		record.setFecha(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		record.setIdMedio(String.valueOf(ConnectionMode.OFFLINE.ordinal()));
		record.setResult("0");
		record.setMoney(String.valueOf(bet));
		database.insert(record);
		database.close();
	}

	static void setDialogCovered(LoteriaScreen screen, boolean covered) {
		screen.dialogCovered = true;
	}

	static void setFreeCoinsOpen(LoteriaScreen screen, boolean open) {
		screen.freeCoinsOpen = true;
	}

	/**
	 * Makes every card image on the player's tables untouchable, child 0 of each Stack;
	 * checkWinners calls it when someone wins.
	 */
	final void disableOwnCards() {
		for (String id: this.playerCardStacks.keySet() ) {
			Map<String,Stack> tmpMap = this.playerCardStacks.get(id);

			for(String idC : tmpMap.keySet() ) {
				if( tmpMap.get(idC) != null ) {
					tmpMap.get(idC).getChildren().get(0).setTouchable(Touchable.disabled);
				}
			}
		}
	}

	static void setShopOpen(LoteriaScreen screen, boolean open) {
		screen.shopOpen = true;
	}

	/**
	 * Shows the end-of-round dialog once; further calls do nothing while dialog is set. It works
	 * out whether the player won and the prize, credits coins and logs a record, then builds the
	 * dialog with a title, value stars, one or two winner avatars beside the pot and a row of
	 * buttons, plays a sound, shows the ad and re-enables the exit button.
	 */
	public final void showResults() {
		if (this.dialog == null) {
			int bet = game.getPreferences().getInteger("apostarDefault");
			logger.info("La apuesta del jugador: " + bet);
			int totalBet = bet * (opponentTables.size() + 1);
			logger.info("La apuesta total jugadores: " + totalBet);
			this.dialog = new ResultDialog(this, "", game.getSkin(), "dialog", game.getSize1Font(), 2, game, false);
			float dialogWidth = Gdx.graphics.getWidth()*0.86f;
			this.dialog.getTitleTable().clear();
			this.dialog.getContentTable().clear();

			TextureRegion maskRegion = game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("fondo");
			maskRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			TextureRegion wheelRegion = game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("ruleta");
			wheelRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			TextureRegion shineRegion = game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("shine");
			shineRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			TextureRegion coinsRegion = game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("stackcoins");
			coinsRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("coin").getTexture()
					.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

			// The player counts as a winner if any winner is not a machine, even when sharing the
			// win.
			boolean humanWon = false;

			for (String idWinner: winners.keySet()) {
				if (!winners.get(idWinner).isMachine()) {
					humanWon = true;
					break;
				}
			}

			GameDatabase database = new GameDatabase();
			PurchaseRecord record = new PurchaseRecord();
			record.setFecha(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			record.setIdMedio(String.valueOf(ConnectionMode.OFFLINE.ordinal()));

			if (humanWon) {
				record.setResult("1");
				int prize;

				// Ties split the pot and any remainder is added to the player's share: 40 with
				// three winners gives 13 + 1 = 14, 40 with two gives 20.
				if (winners.size() != 1) {
					if (totalBet % winners.size() == 0) {
						prize = totalBet / winners.size();
					}
					else {
						prize = totalBet / winners.size() + totalBet % winners.size();
					}
				}
				else {
					prize = totalBet;
				}

				record.setMoney(String.valueOf(prize));
				logger.info("El usuario gana: " + prize);
				game.getHud().addCoins(prize);
			}
			else {
				// A loss records the single bet and credits nothing.
				record.setResult("0");
				record.setMoney(String.valueOf(bet));
				logger.info("El usuario pierde: " + bet);
			}

			database.insert(record);
			database.close();

			Group group = new Group();
			// The background is fully transparent and only anchors positions: every other actor is
			// placed relative to it or to something placed on it.
			this.background = new Image(game.getSkin().getDrawable("bg_white"));
			this.background.setColor(new Color(1.f, 1.f, 1.f, 0.f));
			this.background.setBounds(0.f, 0.f, dialogWidth, dialogWidth);
			this.background.setOrigin(this.background.getWidth()*.5f, this.background.getHeight()*.5f);
			this.background.setTouchable(Touchable.disabled);
			group.addActor(this.background);

			WrappedLabel titleLabel = new WrappedLabel(game.getBundle().get("barajeoWin"), game.getSize2Font().getLabelStyle());
			titleLabel.setColor(Color.WHITE);
			game.getHud().placeLabel(group, this.background, titleLabel, this.background.getWidth()*.5f, this.background.getHeight()*.87f);

			Image star1 = new Image(game.getSkin().getRegion("starBrown"));
			star1.setTouchable(Touchable.disabled);
			game.getHud().placeActor(group, this.background, star1, .25f*this.background.getWidth(), .65f*this.background.getHeight(),
					.22f*this.background.getWidth(), .22f*this.background.getWidth());

			Image star2 = new Image(game.getSkin().getRegion("starBrown"));
			star2.setTouchable(Touchable.disabled);
			game.getHud().placeActor(group, this.background, star2, this.background.getWidth()*.5f, this.background.getHeight()*.7f,
					this.background.getWidth()*.22f, this.background.getWidth()*.22f);

			Image star3 = new Image(game.getSkin().getRegion("starBrown"));
			star3.setTouchable(Touchable.disabled);
			game.getHud().placeActor(group, this.background, star3, this.background.getWidth()*.75f, this.background.getHeight()*.65f,
					this.background.getWidth()*.22f, this.background.getWidth()*.22f);

			if (this.starCount > 0) {
				addStarRow(group, star1, star2, star3, bet);
			}

			String winnerText = winners.size() > 1 ? game.getBundle().get("ganaron") : game.getBundle().get("gano");
			WrappedLabel winnerLabel = new WrappedLabel(winnerText, game.getSize6Font().getLabelStyle());
			game.getHud().placeLabel(group, this.background, winnerLabel, this.background.getWidth()*.5f, this.background.getHeight()*.55f);

			Json json = new Json();
			float avatarY = this.background.getHeight()*.37f;
			float potX;

			// With several winners the first two ids in the map's iteration order get avatars at
			// 25% and 75% with the pot between them; a single winner sits at 40% with the pot at
			// 65%.
			if (winners.size() > 1) {
				float firstX = .25f*this.background.getWidth();
				float secondX = this.background.getWidth()*.75f;
				String idPlayer1 = (String) winners.keySet().toArray()[0];
				System.out.println("******idJugador1:" + idPlayer1);
				addOpponentAvatar(group, firstX, avatarY, idPlayer1, maskRegion, wheelRegion, shineRegion);
				String idPlayer2 = (String) winners.keySet().toArray()[1];
				System.out.println("******idJugador2:" + idPlayer2);
				addOpponentAvatar(group, secondX, avatarY, idPlayer2, maskRegion, wheelRegion, shineRegion);
				potX = this.background.getWidth()*.5f;
			}
			else {
				addOpponentAvatar(group, .4f*this.background.getWidth(), avatarY, (String) winners.keySet().toArray()[0], maskRegion, wheelRegion, shineRegion);
				potX = this.background.getWidth()*.65f;
			}

			Image potBackground = new Image(game.getSkin().getDrawable("bg_white"));
			potBackground.setColor(new Color(0.f, 0.f, 0.f, .5f));
			game.getHud().placeActor(group, this.background, potBackground, potX, avatarY, this.background.getWidth()*.18f, this.background.getWidth()*.18f);

			Image coins = new Image(coinsRegion);
			game.getHud().placeActor(group, potBackground, coins, potBackground.getWidth()*.5f, potBackground.getHeight()*.6f,
					potBackground.getWidth()*.35f, potBackground.getWidth()*.35f);

			Image potShine1 = new Image(shineRegion);
			potShine1.setUserObject("rotate");
			game.getHud().placeActor(group, coins, potShine1, coins.getWidth()*.85f, coins.getHeight()*.6f,
					coins.getWidth()*.35f, coins.getWidth()*.35f);
			potShine1.addAction(Actions.forever(Actions.parallel(
					Actions.sequence(Actions.scaleBy(0.9f, 0.9f, 1.5f, Interpolation.sine), Actions.scaleBy(-0.9f, -0.9f, 1.5f, Interpolation.sine)),
					Actions.sequence(Actions.fadeIn(1.5f, Interpolation.sine), Actions.fadeOut(1.5f, Interpolation.sine)),
					Actions.rotateBy(180f, 3f, Interpolation.sine))));

			Image potShine2 = new Image(shineRegion);
			potShine2.setUserObject("rotate");
			game.getHud().placeActor(group, coins, potShine2, coins.getWidth()*.2f, coins.getHeight()*.8f,
					coins.getWidth()*.25f, coins.getWidth()*.25f);
			potShine2.addAction(Actions.forever(Actions.parallel(
					Actions.sequence(Actions.scaleBy(0.9f, 0.9f, 2.5f, Interpolation.sine), Actions.scaleBy(-0.9f, -0.9f, 2.5f, Interpolation.sine)),
					Actions.sequence(Actions.fadeIn(2.5f, Interpolation.sine), Actions.fadeOut(2.5f, Interpolation.sine)),
					Actions.rotateBy(180f, 5f, Interpolation.sine))));

			Image potShine3 = new Image(shineRegion);
			potShine3.setUserObject("rotate");
			game.getHud().placeActor(group, coins, potShine3, coins.getWidth()*.4f, coins.getHeight()*.3f,
					coins.getWidth()*.15f, coins.getWidth()*.15f);
			potShine3.addAction(Actions.forever(Actions.parallel(
					Actions.sequence(Actions.scaleBy(0.9f, 0.9f, 1.5f, Interpolation.sine), Actions.scaleBy(-0.9f, -0.9f, 1.5f, Interpolation.sine)),
					Actions.sequence(Actions.fadeIn(1.5f, Interpolation.sine), Actions.fadeOut(1.5f, Interpolation.sine)),
					Actions.rotateBy(180f, 3f, Interpolation.sine))));

			WrappedLabel potLabel = new WrappedLabel(CoinFormat.format(String.valueOf(totalBet)), game.getSize6Font().getLabelStyle());
			game.getHud().placeLabel(group, coins, potLabel, .5f*coins.getWidth(), .5f*-coins.getHeight());

			// Saves the opponents before the buttons are built.
			game.getPreferences().putString("oponentes", json.toJson(game.getOpponents()));
			game.getPreferences().flush();

			boolean canRematch = false;
			float buttonX;
			float buttonStep;

			// Rematch needs the player to afford one more bet. Then four buttons sit at 20, 40, 60
			// and 80% of the width (shop, share, back, rematch); otherwise three sit at 25, 50 and
			// 75%.
			if (game.getUser().getMoney() >= bet) {
				buttonX = this.background.getWidth()*.2f;
				canRematch = true;
				buttonStep = this.background.getWidth()*.2f;
			}
			else {
				buttonX = this.background.getWidth()*.25f;
				buttonStep = this.background.getWidth()*.25f;

				// When the player has no coins left, the current time is saved in the database.
				if (game.getUser().getMoney() <= 0L) {
					String emptySince = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					game.getDatabase().setLastDate(emptySince);
					game.getDatabase().save();
				}
			}

			ImageButtonStyle moneyStyle = new ImageButtonStyle();
			TextureRegion moneyUp = new TextureRegion(game.getSkin().getRegion("madera"));
			moneyUp.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			moneyStyle.imageUp = new TextureRegionDrawable(moneyUp);
			TextureRegion moneyDown = new TextureRegion(moneyUp);
			// The pressed image is the same wood region flipped vertically.
			moneyDown.flip(false, true);
			moneyStyle.imageDown = new TextureRegionDrawable(moneyDown);
			ImageButton btnMoney = new ImageButton(moneyStyle);
			game.getHud().placeActor(group, this.background, btnMoney, buttonX, this.background.getHeight()*.1f,
					this.background.getWidth()*.15f, this.background.getWidth()*.15f);
			Image moneyBag = new Image(game.getSkin().getRegion("moneyBag"));
			moneyBag.setTouchable(Touchable.disabled);
			moneyBag.setColor(new Color(27.f/255.f, 18.f/255.f, 6.f/255.f, 1.f));
			game.getHud().placeActor(group, btnMoney, moneyBag, btnMoney.getWidth()*.5f, btnMoney.getHeight()*.5f,
					btnMoney.getHeight()*.45f, btnMoney.getHeight()*.5f);
			btnMoney.addListener(new BuyCoinsListener(this));

			ImageButtonStyle shareStyle = new ImageButtonStyle();
			TextureRegion shareUp = new TextureRegion(game.getSkin().getRegion("madera"));
			shareUp.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			shareStyle.imageUp = new TextureRegionDrawable(shareUp);
			TextureRegion shareDown = new TextureRegion(shareUp);
			shareDown.flip(false, true);
			shareStyle.imageDown = new TextureRegionDrawable(shareDown);
			ImageButton btnShare = new ImageButton(shareStyle);
			float shareX = buttonX + buttonStep;
			game.getHud().placeActor(group, this.background, btnShare, shareX, this.background.getHeight()*.1f,
					this.background.getWidth()*.15f, this.background.getWidth()*.15f);
			Image shareIcon = new Image(game.getSkin().getRegion("share"));
			shareIcon.setTouchable(Touchable.disabled);
			shareIcon.setColor(new Color(27.f/255.f, 18.f/255.f, 6.f/255.f, 1.f));
			game.getHud().placeActor(group, btnShare, shareIcon, btnShare.getWidth()*.47f, btnShare.getHeight()*.5f,
					btnShare.getHeight()*.6f, btnShare.getHeight()*.6f);
			btnShare.addListener(new ShareListener(this));

			ImageButtonStyle backStyle = new ImageButtonStyle();
			TextureRegion backUp = new TextureRegion(game.getSkin().getRegion("madera"));
			backUp.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			backStyle.imageUp = new TextureRegionDrawable(backUp);
			TextureRegion backDown = new TextureRegion(backUp);
			backDown.flip(false, true);
			backStyle.imageDown = new TextureRegionDrawable(backDown);
			ImageButton btnBack = new ImageButton(backStyle);
			float backX = shareX + buttonStep;
			game.getHud().placeActor(group, this.background, btnBack, backX, this.background.getHeight()*.1f,
					this.background.getWidth()*.15f, this.background.getWidth()*.15f);
			Image backIcon = new Image(game.getSkin().getRegion("arrowL"));
			backIcon.setTouchable(Touchable.disabled);
			backIcon.setColor(new Color(27.f/255.f, 18.f/255.f, 6.f/255.f, 1.f));
			game.getHud().placeActor(group, btnBack, backIcon, btnBack.getWidth()*.5f, btnBack.getHeight()*.5f,
					btnBack.getHeight()*.7f, btnBack.getHeight()*.7f);
			btnBack.addListener(new BackListener(this));

			if (canRematch) {
				ImageButtonStyle rematchStyle = new ImageButtonStyle();
				TextureRegion rematchUp = new TextureRegion(game.getSkin().getRegion("madera"));
				rematchUp.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				rematchStyle.imageUp = new TextureRegionDrawable(rematchUp);
				TextureRegion rematchDown = new TextureRegion(rematchUp);
				rematchDown.flip(false, true);
				rematchStyle.imageDown = new TextureRegionDrawable(rematchDown);
				ImageButton btnRematch = new ImageButton(rematchStyle);
				game.getHud().placeActor(group, this.background, btnRematch, backX + buttonStep, .1f*this.background.getHeight(),
						.15f*this.background.getWidth(), .15f*this.background.getWidth());
				Image rematchIcon = new Image(game.getSkin().getRegion("rematch"));
				rematchIcon.setTouchable(Touchable.disabled);
				rematchIcon.setColor(new Color(27.f/255.f, 18.f/255.f, 6.f/255.f, 1.f));
				game.getHud().placeActor(group, btnRematch, rematchIcon, btnRematch.getWidth()*.5f, btnRematch.getHeight()*.5f,
						btnRematch.getHeight()*.7f, btnRematch.getHeight()*.7f);
				btnRematch.addListener(new RematchListener(this, bet));
			}

			this.dialog.getContentTable().add(group).width(dialogWidth).height(.85f*dialogWidth).padTop(.15f*dialogWidth);
			this.dialog.setPrefHeight(dialogWidth);
			this.dialog.setPrefWidth(dialogWidth);
			// Shown on the HUD stage, not on this screen's stage.
			this.dialog.show(game.getHud());

			if (game.isSoundOn()) {
				new Timer().scheduleTask(new WinSoundTask(this), 1.f);
			}

			game.showFullAd();
			((Button) game.getHud().findActorByName("btnExit")).setDisabled(false);
			// FullAdTask runs 2.5 s after the ad is shown and the exit button enabled again.
			new Timer().scheduleTask(new FullAdTask(this), 2.5f);
		}
	}

	/**
	 * Starts another round at the same bet if the player can afford it. Selected machine opponents
	 * who cannot cover the bet are deselected and their tables dropped; the others pay the bet.
	 * Opponents and tables are saved, then a new LoteriaScreen starts if any opponent table
	 * remains, charging the player; otherwise play returns to BettingScreen. Without enough coins
	 * only a message is shown.
	 */
	public final void rematch(int bet) {
		Map<String, String> retired = new HashMap<String, String>();

		if (game.getUser().getMoney() >= bet) {
			for (String idPlayer: game.getOpponents().keySet()) {
				PlayerProfile opponent = game.getOpponents().get(idPlayer);

				if (opponent.isSelected() && opponent.isMachine()) {
					if (opponent.getMoney() < bet) {
						opponent.setSelected(false);
						retired.put(idPlayer, idPlayer);
						logger.info("OPONENTE QUE NO JUEGA idOponente:" + idPlayer + " Nombre:" + opponent.getNombre());
						continue;
					}

					System.err.println("Quitar dinero al oponente: " + idPlayer + " Nombre:" + opponent.getNombre());
					opponent.setMoney(opponent.getMoney() - bet);
				}
			}

			List<String> removedTables = new ArrayList<String>();

			// Tables of retired opponents are gathered first and removed in a second loop, since
			// removing while iterating the key set would throw ConcurrentModificationException.
			for (String idTabla: opponentTables.keySet()) {
				String idOponente = opponentTables.get(idTabla);

				if (retired.get(idOponente) != null) {
					removedTables.add(idTabla);
					logger.info("TABLA OPONENTE A ELIMINAR idTabla:" + idTabla + " idOpon:" + idOponente + " Nombre:"
							+ game.getOpponents().get(idOponente).getNombre());
				}
			}

			for (String idTabla: removedTables) {
				opponentTables.remove(idTabla);
			}

			Json json = new Json();
			game.getPreferences().putString("oponentes", json.toJson(game.getOpponents()));
			game.getPreferences().putString("oponentesTablas", json.toJson(opponentTables));
			game.getPreferences().flush();

			// The player is charged only when a new round actually starts.
			if (opponentTables.size() > 0) {
				game.getHud().subtractCoins(bet);
				game.getHud().checkTimer();
				// The HUD keeps the first pause/exit listeners until the menu buttons come back, so
				// the new round's own listeners are installed only after this reset.
				game.getHud().showMenuButtons();
				game.setScreen(new LoteriaScreen(game));
				return;
			}

			game.setScreen(new BettingScreen(game));
			return;
		}

		logger.info("El usuario no tiene suficiente dinero");
		game.showMessage(game.getBundle().get("noTieneSuficienteDinero"));
	}

	/**
	 * Makes the drawn card tappable on each of the player's tables that hold it; tables without it
	 * are skipped.
	 */
	public final void enableCard(String cardId) {
		for (String id: this.playerCardStacks.keySet() ) {
			Map<String,Stack> tmpMap = this.playerCardStacks.get(id);

			if ( tmpMap.containsKey(cardId) && tmpMap.get(cardId) != null ) {
				tmpMap.get(cardId).getChildren().get(0).setTouchable(Touchable.enabled);
			}
		}
	}

	public final void clearPanelFlags(boolean busy) {
		this.dialogCovered = false;
		// A side panel closed by its own button leaves no panel for Back to hide.
		this.shopOpen = false;
		this.freeCoinsOpen = false;
	}

	public final GameDialog getDialog() {
		return this.dialog;
	}

	/**
	 * For each opponent holding the drawn card: greys its image, shows and bounces the cover icon,
	 * sets the mark in that opponent's grids and plays a tap sound if sound is on.
	 */
	public final void markDrawnCard(String cardShown) {
		for (Map.Entry<String, Map<String, Stack>> entry: this.machineCardStacks.entrySet() ) {
			if( entry.getValue().containsKey(cardShown) && entry.getValue().get(cardShown) != null ) {
				Stack card = entry.getValue().get(cardShown);
				Image cImage = (Image) card.getChildren().get(0);
				cImage.setColor(0.45f, 0.45f, 0.45f, 0.8f);
				Table cTable = (Table) card.getChildren().get(1);
				Image coverIcon = (Image) cTable.getChildren().get(0);
				coverIcon.setVisible(true);
				// Bounce: up 25% in 0.1 s, back over 0.3 s, then a smaller 5% pop, 0.8 s in all.
				SequenceAction coverSqAction = Actions.sequence(Actions.scaleBy(0.25f, 0.25f, 0.1f, Interpolation.sine),
						                                        Actions.scaleBy(-0.25f, -0.25f, 0.3f, Interpolation.sine),
						                                        Actions.scaleBy(0.05f, 0.05f, 0.2f, Interpolation.sine),
						                                        Actions.scaleBy(-0.05f, -0.05f, 0.2f, Interpolation.sine));
				coverIcon.addAction(coverSqAction);
				// The grid slot comes from the index stored on the image, and a grid is marked
				// only if that slot holds this card, so other tables of the same opponent stay
				// untouched.
				int index = Integer.parseInt( String.valueOf( cImage.getUserObject() ));

				for (String idTabla: this.cardGrids.get(entry.getKey()).keySet() ) {
					if ( cardShown.equals(String.valueOf( this.cardGrids.get(entry.getKey()).get(idTabla)[index][0] ) ) ) {
						this.cardGrids.get(entry.getKey()).get(idTabla)[index][1] = 1;
					}
				}

				if( game.isSoundOn() ) {
					game.assets.get("mfx/tap.mp3", Sound.class).play();
				}
			}
		}
	}

	public final boolean isDialogCovered() {
		return dialogCovered;
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final void hide() {
	}

	@Override
	public final void pause() {
	}

	@Override
	public final void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(0.2f, 0.2f, 0.4f, 1.f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		// The stage is drawn first, then the banner strip over the top rowHeight, and the HUD last
		// so its dialogs sit above both.
		stage.act(delta);
		stage.draw();
		game.spriteBatch.begin();

		// The strip is drawn only once the atlas is loaded.
		if (game.assets.isLoaded("images/loteria.pack", TextureAtlas.class)) {
			backgroundRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			game.spriteBatch.draw(backgroundRegion, 0.f, Gdx.graphics.getHeight() - rowHeight, screenWidth, rowHeight);
		}

		game.spriteBatch.end();

		// Back and Escape are handled in order of precedence: the play dialog, the end-game
		// dialog, the result dialog, else the exit prompt while the round is running. Closing
		// either of the first two resumes animationTimer.
		if (Gdx.input.isKeyJustPressed(Input.Keys.BACK) || Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
			if (game.getHud().isPlayDialogShown()) {
				game.getHud().hidePlayDialog();
				animationTimer.start();
			}
			else if (game.getHud().isEndGameDialogShown()) {
				game.getHud().hideEndGameDialog();
				animationTimer.start();
			}
			else if (dialog != null) {
				// dialogCovered means a side panel covers the result dialog. Back hides that panel
				// and shows the dialog again.
				if (((LoteriaScreen) game.getScreen()).dialogCovered) {
					if (shopOpen) {
						game.getHud().hideShopDialog();
						shopOpen = false;
					}
					else if (freeCoinsOpen) {
						game.getHud().hideFreeCoinsDialog();
						freeCoinsOpen = false;
					}

					((LoteriaScreen) game.getScreen()).dialog.show(game.getHud());
					((LoteriaScreen) game.getScreen()).dialogCovered = false;
				}
				else {
					// Leaving the result dialog goes home when the player has no coins, else back
					// to betting.
					dialog.hide();
					game.dispose();

					if (game.getUser().getMoney() <= 0L) {
						game.getHud().checkTimer();
						game.setScreen(new HomeScreen(game));
					}
					else {
						game.setScreen(new BettingScreen(game));
					}
				}
			}
			else if (!finished) {
				// Pauses the draw while the exit prompt is open; a confirmed exit goes through a
				// fresh ExitButtonListener for this screen.
				animationTimer.stop();
				game.getHud().showEndGameDialog(new ExitDialogListener(new ExitButtonListener(this)));
			}
		}

		game.getHud().act(delta);
		game.getHud().draw();
	}

	@Override
	public final void resize(int width, int height) {
		// Resets the camera to the current screen size; the width and height arguments are not
		// used.
		camera.setToOrtho(false);
	}

	@Override
	public final void resume() {
	}

	@Override
	public final void show() {
		// The stage root starts transparent and fades in over 1.5 s each time the screen is shown.
		stage.getRoot().setColor(1.f, 1.f, 1.f, 0.f);
		stage.getRoot().addAction(Actions.fadeIn(1.5f));
		game.getAdsController().trackEvent("ScreenPlaying", "Escenas Mostradas", "show", "playing");
	}
}
