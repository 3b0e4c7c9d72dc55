/*
 * Runs the promote trigger end to end through MainEntryPromotionChecks and pins down how it
 * chooses and reads PromotionChecks_ pages. The tests cover which page holder applies (no holder,
 * parent type, most derived type, discipline extension), when a check's transition and demote keys
 * let it run, and how malformed pages and repeated denials behave. They also cover which users
 * bypass the checks, when a changed page is read again, and the rule that a promotion waits while
 * another one is reading the pages. Each case uses its own tenant so that the JPO's static caches
 * do not carry over between tests.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.concurrent.Semaphore;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.junit.jupiter.api.Test;

/** The server's promote trigger through MainEntryPromotionChecks, and the rules it applies to pages. */
class PromotionEntryTest extends PromotionTestSupport
{
	/**
	 * One check that always denies, used to see whether a page ran at all.
	 */
	private static final String REJECT = "NbrOfChecks=1\nCheck1=InconditionalReject\n";
	/**
	 * One check that allows, used to see whether a page took over from another one.
	 */
	private static final String CANCEL = "NbrOfChecks=1\nCheck1=CancelInheritedControls\n";

	@Test
	void exampleTriggerDeniesTheStandardPartWithItsNotice()
	{
		// Same data as the runnable example; the arguments are cloned because the entry receives
		// the array itself.
		Context context = PromotionTriggerExample.exampleContext();
		String[] args = PromotionTriggerExample.TRIGGER_ARGS.clone();

		assertEquals(1, new VTCPredefinedPromotionChecks_mxJPO(context, args).MainEntryPromotionChecks(context, args));
		assertEquals(List.of("Front bracket A is standard data and cannot make this transition.\nThe lifecycle transition was stopped by a transition check."), context.getNotices());
	}

	@Test
	void theMostSpecificPageHolderDecides()
	{
		Context noPage = context("holderNoPage");
		// The only page belongs to HolderOther, and HolderFree is not a kind of it, so no check
		// runs and the promotion passes.
		pages(noPage, "HolderOther", REJECT);
		noPage.answer("print type HolderFree select kindof[HolderOther] dump", "FALSE");
		assertEquals(0, promote(noPage, "IN_WORK", "FROZEN", "HolderFree"));

		Context parent = context("holderParent");
		// A page on a parent type applies to a derived type.
		pages(parent, "HolderBase", REJECT);
		parent.answer("print type HolderDerived select kindof[HolderBase] dump", "TRUE");
		assertEquals(1, promote(parent, "IN_WORK", "FROZEN", "HolderDerived"));

		Context derived = context("holderMostDerived");
		// HolderMid derives from HolderRoot and HolderLeaf is a kind of both, so the cancelling
		// HolderMid page has to win over the rejecting root page.
		pages(derived, "HolderRoot", REJECT, "HolderMid", CANCEL);
		derived.answer("list type HolderRoot select derivative[HolderMid] kindof[HolderMid] dump", "TRUE,FALSE");
		derived.answer("print type HolderLeaf select kindof[HolderRoot] kindof[HolderMid] dump", "TRUE,TRUE");
		assertEquals(0, promote(derived, "IN_WORK", "FROZEN", "HolderLeaf"));

		Context extension = context("holderExtension");
		// Of the two interfaces on the object, only HolderDiscExt has the Discipline property; its
		// rejecting page wins over the allowing type page, so the result is 1.
		pages(extension, "HolderTyped", CANCEL, "HolderDiscExt", REJECT);
		extension.answer("print bus obj select interface.name dump", "HolderPlainExt,HolderDiscExt");
		extension.answer("print interface HolderPlainExt select property[Discipline].value dump", "FALSE");
		extension.answer("print interface HolderDiscExt select property[Discipline].value dump", "TRUE");
		extension.answer("list type HolderTyped select derivative[HolderDiscExt] kindof[HolderDiscExt] dump", "FALSE,FALSE");
		extension.answer("print interface HolderDiscExt select kindof[HolderTyped] kindof[HolderDiscExt] dump", "FALSE,TRUE");
		assertEquals(1, promote(extension, "IN_WORK", "FROZEN", "HolderTyped"));
	}

	@Test
	void transitionSelectsWhereTheCheckRuns()
	{
		// Transition1 limits the reject to IN_WORK to FROZEN; other promotions and the reverse
		// move pass.
		Context promote = withChecks("transPromote", "TransPart", REJECT + "Transition1=IN_WORK+FROZEN\n");
		assertEquals(1, promote(promote, "IN_WORK", "FROZEN", "TransPart"));
		assertEquals(0, promote(promote, "FROZEN", "RELEASED", "TransPart"));
		assertEquals(0, promote(promote, "FROZEN", "IN_WORK", "TransPart"));

		// Demote1=TRUE makes the same transition key match the reverse move only.
		Context demote = withChecks("transDemote", "TransDemotePart", REJECT + "Transition1=IN_WORK+FROZEN\nDemote1=TRUE\n");
		assertEquals(1, promote(demote, "FROZEN", "IN_WORK", "TransDemotePart"));
		assertEquals(0, promote(demote, "IN_WORK", "FROZEN", "TransDemotePart"));

		// Without a Transition key the check runs on any transition.
		Context every = withChecks("transEvery", "TransEveryPart", REJECT);
		assertEquals(1, promote(every, "FROZEN", "RELEASED", "TransEveryPart"));

		// A transition value with no plus sign denies, even though its check would allow.
		Context noSeparator = withChecks("transNoSeparator", "TransBadPart", CANCEL + "Transition1=IN_WORK\n");
		assertEquals(1, promote(noSeparator, "IN_WORK", "FROZEN", "TransBadPart"));
	}

	@Test
	void malformedPagesDenyAndTheFirstDenialStops()
	{
		// A missing or empty check count, or an empty value for a known key, is expected to deny.
		assertEquals(1, promote(withChecks("pageNoCount", "NoCountPart", "Check1=CancelInheritedControls\n"), "IN_WORK", "FROZEN", "NoCountPart"));
		assertEquals(1, promote(withChecks("pageEmptyCount", "EmptyCountPart", "NbrOfChecks=\nCheck1=CancelInheritedControls\n"), "IN_WORK", "FROZEN", "EmptyCountPart"));
		assertEquals(1, promote(withChecks("pageEmptyKey", "EmptyKeyPart", CANCEL + "AttName1=\n"), "IN_WORK", "FROZEN", "EmptyKeyPart"));

		// After the first denial the second check does not run, so only one notice is left.
		Context twice = withChecks("pageTwoRejects", "TwoRejectsPart", "NbrOfChecks=2\nCheck1=InconditionalReject\nCheck2=InconditionalReject\n");
		assertEquals(1, promote(twice, "IN_WORK", "FROZEN", "TwoRejectsPart"));
		assertEquals(1, twice.getNotices().size());
	}

	@Test
	void userAgentAndSystemUsersSkipChecksUnlessAChangeIsSet()
	{
		// A user whose system flag is TRUE skips the checks until a Change Id is set on the
		// context.
		Context system = withChecks("systemUser", "SystemPart", REJECT);
		system.answer("print person user-systemUser select system dump;", "TRUE");
		assertEquals(0, promote(system, "IN_WORK", "FROZEN", "SystemPart"));
		system.setCustomData("Change Id", "CA-1");
		assertEquals(1, promote(system, "IN_WORK", "FROZEN", "SystemPart"));

		// The User Agent is treated like a system user, acting for the logged-in user named in the
		// environment.
		Context agent = withChecks(context("agentUser", "User Agent", "ctx::VPLMAdmin.Acme.Alpha"), "AgentPart", REJECT);
		agent.answer("get env global MX_LOGGED_IN_USER_NAME", "alice");
		assertEquals(0, promote(agent, "IN_WORK", "FROZEN", "AgentPart"));
		agent.setCustomData("Change Id", "CA-2");
		assertEquals(1, promote(agent, "IN_WORK", "FROZEN", "AgentPart"));
	}

	@Test
	void aModifiedPageIsReadAgainInTheNextTransaction()
	{
		// The first promotion reads and caches the rejecting page.
		Context context = withChecks("pageRefresh", "RefreshPart", REJECT);
		assertEquals(1, promote(context, "IN_WORK", "FROZEN", "RefreshPart"));

		// New page content and a new modified time, but the same transaction stamp: the cached
		// reject still decides.
		context.answer("list page PromotionChecks_* select name modified dump", "PromotionChecks_RefreshPart.properties,2026/02/01 00:00:00");
		context.answer("print page PromotionChecks_RefreshPart.properties select content dump", CANCEL);
		assertEquals(1, promote(context, "IN_WORK", "FROZEN", "RefreshPart"));

		// Under a new stamp the page list is read again and the allowing content now applies.
		context.setCEStamp("2");
		assertEquals(0, promote(context, "IN_WORK", "FROZEN", "RefreshPart"));
	}

	@Test
	void aPromotionWaitsWhileItsTransactionReadsThePages() throws Exception
	{
		// listing tells the test that the first reader has reached the page list; release lets it
		// go on.
		Semaphore listing = new Semaphore(0), release = new Semaphore(0);
		Context reading = new Context("user-pageWait", "ctx::VPLMCreator.Acme.Alpha", "pageWait", "1") {
			@Override
			public String execute(String command) throws MatrixException
			{
				// The first thread stops inside its page listing, holding whatever the JPO locks
				// while pages are read.
				if(command.startsWith("list page")) {
					listing.release();
					release.acquireUninterruptibly();
				}
				return super.execute(command);
			}
		};
		reading.answer("print person user-pageWait select system dump;", "FALSE");
		describe(reading, OBJECT, "Part|P-1|A||Bracket");
		// The rejecting page is set on the context after the person and object answers.
		withChecks(reading, "WaitPart", REJECT);

		int[] results = new int[2];
		Thread first = new Thread(() -> results[0] = promote(reading, "IN_WORK", "FROZEN", "WaitPart"));
		first.start();
		listing.acquire();
		// A second context of the same tenant and user promotes while the first one is still
		// blocked.
		Thread second = new Thread(() -> results[1] = promote(withChecks("pageWait", "WaitPart", REJECT), "IN_WORK", "FROZEN", "WaitPart"));
		second.start();
		// Spin until the second thread blocks on the lock, or ends if it never waits.
		while(second.isAlive() && second.getState() != Thread.State.BLOCKED)
			Thread.onSpinWait();
		release.release();
		first.join();
		second.join();
		// Both promotions see the rejecting page once the first read completes.
		assertArrayEquals(new int[] {1, 1}, results);
	}
}
